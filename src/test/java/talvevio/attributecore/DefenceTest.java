/*
 * Server tests of defensive attributes. Helpers create players and entities and add each one to
 * made from HostGame, then set attribute base values. Tests deal damage through the level's
 * DamageSources and compare the health lost, or the shield left, with worked numbers. Covered are
 * shield absorption, regeneration and client sync, evasion and accuracy, flat and typed
 * reductions, resistances, incoming healing, percent max health, parry, stealth, thorns and tamed
 * resistance.
 */
package talvevio.attributecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import talvevio.attributecore.attributes.defensive.ShieldHandler;
import talvevio.attributecore.client.ClientShieldData;
import talvevio.attributecore.init.AttributeInit;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Shield, evasion, reductions and resistances, healing, max health, parry, stealth, thorns, tamed resistance. */
class DefenceTest extends HostGame {

    private ServerPlayer player(String name) {
        ServerPlayer player = Host.newPlayer(name);
        made.add(player);
        return player;
    }

    /**
     * Entities spawn at y 0 and z 0, so x alone sets their spacing.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x) {
        T entity = Host.spawn(type, x, 0, 0);
        made.add(entity);
        return entity;
    }

    private static void set(LivingEntity entity, Holder<Attribute> attribute, double value) {
        entity.getAttribute(attribute).setBaseValue(value);
    }

    private static DamageSources sources() {
        return Host.level().damageSources();
    }

    /** Health lost by one hit of the given source. */
    private static float taken(LivingEntity target, net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Health before minus health after; a cancelled or fully absorbed hit gives 0.
        float before = target.getHealth();
        target.hurt(source, amount);
        return before - target.getHealth();
    }

    @Test
    void shieldAbsorbsHitsRegeneratesAndSyncsToTheClient() {
        // Joined so that the shield sync can be read on the client through ClientShieldData.
        ServerPlayer player = Host.join("Shielded");
        made.add(player);
        Zombie zombie = spawn(EntityType.ZOMBIE, 1);
        set(player, AttributeInit.SHIELD, 10);
        Host.tick();
        CompoundTag tag = player.getPersistentData();

        // A hit evasion cancels first drains nothing.
        ShieldHandler.setCurrentShield(tag, 6, 10);
        set(player, AttributeInit.EVASION, 1);
        // Evasion at 1 dodges the hit, so the shield stays at 6.
        assertFalse(player.hurt(sources().mobAttack(zombie), 5));
        assertEquals(6.0, ShieldHandler.getCurrentShield(player, tag, 10));
        set(player, AttributeInit.EVASION, 0);

        // 5 damage against 6 shield leaves 1 and no health lost; hurt returns false when the
        // shield takes all of it.
        assertFalse(player.hurt(sources().mobAttack(zombie), 5));
        assertEquals(1.0, ShieldHandler.getCurrentShield(player, tag, 10), 1e-6);
        assertEquals(20.0F, player.getHealth());
        // The new value has already reached the client, out of a max of 10.
        assertEquals(1.0, ClientShieldData.getCurrentShield(), 1e-6);
        assertEquals(10.0, ClientShieldData.getMaxShield());

        ShieldHandler.setCurrentShield(tag, 3, 10);
        // 3 shield absorbs 3 of 5, so 2 reaches health (20 to 18) and hurt returns true.
        assertTrue(player.hurt(sources().mobAttack(zombie), 5));
        assertEquals(0.0, ShieldHandler.getCurrentShield(player, tag, 10));
        assertEquals(18.0F, player.getHealth());
        assertEquals(0.0, ClientShieldData.getCurrentShield());

        // After the hit, regeneration waits 160 ticks before adding 1, so the value is still 0 at
        // 159.
        Host.tick(159);
        assertEquals(0.0, ClientShieldData.getCurrentShield());
        Host.tick();
        assertEquals(1.0, ClientShieldData.getCurrentShield());
        // After that, 1 point comes every 40 ticks: still 1 after 39 ticks, and 2 on the 40th.
        Host.tick(39);
        assertEquals(1.0, ShieldHandler.getCurrentShield(player, tag, 10));
        Host.tick();
        assertEquals(2.0, ClientShieldData.getCurrentShield());
    }

    @Test
    void shieldFollowsItsMaxAndADeathCloneStartsEmpty() {
        ServerPlayer player = player("ShieldRules");
        set(player, AttributeInit.SHIELD, 10);
        Host.tick();
        CompoundTag tag = player.getPersistentData();
        ShieldHandler.setCurrentShield(tag, 8, 10);

        set(player, AttributeInit.SHIELD, 4);
        // Lowering max shield to 4 clamps the current 8 down to 4 on the next tick.
        Host.tick();
        assertEquals(4.0, ShieldHandler.getCurrentShield(player, tag, 10));

        // A hit on an empty shield does not postpone regeneration.
        ShieldHandler.setCurrentShield(tag, 0, 4);
        assertEquals(1.0F, taken(player, sources().generic(), 1));
        Host.tick(40);
        // Within 40 ticks regeneration has already added a point, so the hit did not restart the
        // long wait.
        assertTrue(ShieldHandler.getCurrentShield(player, tag, 4) >= 1.0);

        ServerPlayer respawned = player("ShieldRules");
        set(respawned, AttributeInit.SHIELD, 4);
        ShieldHandler.setCurrentShield(respawned.getPersistentData(), 3, 4);
        // A clone after death (third argument true) starts with an empty shield, whatever it held
        // before.
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, true));
        assertEquals(0.0, ShieldHandler.getCurrentShield(respawned, respawned.getPersistentData(), 4));
    }

    @Test
    void evasionDodgesEntityHitsLessAccuracyButNeverFalls() {
        ServerPlayer player = player("Evasive");
        ServerPlayer attacker = player("Accurate");
        Zombie zombie = spawn(EntityType.ZOMBIE, 1);
        Arrow arrow = spawn(EntityType.ARROW, 2);
        arrow.setOwner(zombie);
        set(player, AttributeInit.EVASION, 1);

        assertFalse(player.hurt(sources().mobAttack(zombie), 5));
        // Both the direct hit and the arrow have an attacking entity, so both are dodged.
        assertFalse(player.hurt(sources().arrow(arrow, zombie), 5));
        assertEquals(20.0F, player.getHealth());
        // Fall damage has no attacker, so evasion does not apply.
        assertEquals(3.0F, taken(player, sources().fall(), 3));
        set(attacker, AttributeInit.ACCURACY, 1);
        // Accuracy 1 cancels evasion 1 and the full 4 lands.
        assertEquals(4.0F, taken(player, sources().playerAttack(attacker), 4));
    }

    @Test
    void damageReductionScalesWhatIsLeft() {
        ServerPlayer player = player("Reduced");
        set(player, AttributeInit.DAMAGE_REDUCTION, 0.25);
        // 10 × (1 - 0.25) = 7.5.
        assertEquals(7.5F, taken(player, sources().generic(), 10));
        // It scales what a typed reduction left, not the original hit: 10 -> 6 (magic) -> 4.5.
        set(player, AttributeInit.MAGIC_DAMAGE_REDUCTION, 0.4);
        assertEquals(4.5F, taken(player, sources().magic(), 10), 1e-5);
    }

    @Test
    void meleeDamageReductionCutsDirectHitsOnly() {
        ServerPlayer player = player("MeleeGuard");
        Zombie zombie = spawn(EntityType.ZOMBIE, 1);
        Arrow arrow = spawn(EntityType.ARROW, 2);
        arrow.setOwner(zombie);
        set(player, AttributeInit.MELEE_DAMAGE_REDUCTION, 0.25);
        // A direct mob hit is cut to 8 × 0.75 = 6, while the arrow is not cut.
        assertEquals(6.0F, taken(player, sources().mobAttack(zombie), 8));
        assertEquals(8.0F, taken(player, sources().arrow(arrow, zombie), 8));
    }

    @Test
    void physicalDamageReductionSkipsMagicTypes() {
        ServerPlayer player = player("Armoured");
        Zombie zombie = spawn(EntityType.ZOMBIE, 1);
        set(player, AttributeInit.PHYSICAL_DAMAGE_REDUCTION, 0.5);
        assertEquals(5.0F, taken(player, sources().mobAttack(zombie), 10));
        // A MAGIC-typed source from the same zombie is not reduced.
        assertEquals(10.0F, taken(player, sources().source(DamageTypes.MAGIC, zombie, zombie), 10));
    }

    @Test
    void rangedDamageReductionCutsProjectilesButNotMagicOnes() {
        ServerPlayer player = player("Archer");
        Zombie zombie = spawn(EntityType.ZOMBIE, 1);
        Arrow arrow = spawn(EntityType.ARROW, 2);
        arrow.setOwner(zombie);
        set(player, AttributeInit.RANGED_DAMAGE_REDUCTION, 0.25);
        // The arrow is cut to 6, while INDIRECT_MAGIC with the arrow as direct entity is not.
        assertEquals(6.0F, taken(player, sources().arrow(arrow, zombie), 8));
        assertEquals(8.0F, taken(player, sources().source(DamageTypes.INDIRECT_MAGIC, arrow, zombie), 8));
    }

    @Test
    void magicDamageReductionCutsWitchResistantTypes() {
        ServerPlayer player = player("Warded");
        set(player, AttributeInit.MAGIC_DAMAGE_REDUCTION, 0.4);
        // 10 × (1 - 0.4) = 6, and generic damage is not reduced.
        assertEquals(6.0F, taken(player, sources().magic(), 10), 1e-5);
        assertEquals(10.0F, taken(player, sources().generic(), 10));
    }

    @Test
    void explosiveResistanceCutsExplosions() {
        ServerPlayer player = player("Blastproof");
        set(player, AttributeInit.EXPLOSIVE_RESISTANCE, 0.3);
        // 10 × (1 - 0.3) = 7.
        assertEquals(7.0F, taken(player, sources().explosion(null, null), 10), 1e-5);
        assertEquals(10.0F, taken(player, sources().generic(), 10));
    }

    @Test
    void witherResistanceKeepsSixtyPercentOfWitherDamage() {
        ServerPlayer player = player("Withering");
        set(player, AttributeInit.WITHER_RESISTANCE, 0.4);
        // 10 × (1 - 0.4) = 6.
        assertEquals(6.0F, taken(player, sources().wither(), 10), 1e-5);
        assertEquals(10.0F, taken(player, sources().generic(), 10));
    }

    @Test
    void incomingHealingScalesHeals() {
        ServerPlayer player = player("Healed");
        player.setHealth(10);
        set(player, AttributeInit.INCOMING_HEALING, 0.5);
        // 4 × 1.5 = 6 healed, so 10 becomes 16.
        player.heal(4);
        assertEquals(16.0F, player.getHealth());
        set(player, AttributeInit.INCOMING_HEALING, -0.5);
        // At -0.5, 4 × 0.5 = 2 healed, so 16 becomes 18.
        player.heal(4);
        assertEquals(18.0F, player.getHealth());
    }

    @Test
    void maxHealthPercentAddsWholeHeartsAndKeepsTheRatio() {
        ServerPlayer player = player("Hearty");
        player.setHealth(10);
        set(player, AttributeInit.MAX_HEALTH_PERCENT, 0.25);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
        // 20 × 1.25 = 25 is rounded up to whole hearts (26), and health keeps the 10/20 ratio as
        // 13/26.
        assertEquals(26.0F, player.getMaxHealth());
        assertEquals(13.0F, player.getHealth());

        // The once-a-second recheck removes the bonus once the percent is gone.
        set(player, AttributeInit.MAX_HEALTH_PERCENT, 0);
        Host.tick(20);
        assertEquals(20.0F, player.getMaxHealth());
        assertEquals(10.0F, player.getHealth());
        // The base value stays 20, so the bonus never touched it.
        assertEquals(20.0, player.getAttribute(Attributes.MAX_HEALTH).getBaseValue());
    }

    @Test
    void parryReflectsDamageDisablesTheShieldAndCoolsDown() {
        ServerPlayer player = player("Parrier");
        Zombie zombie = spawn(EntityType.ZOMBIE, 1);
        set(player, AttributeInit.REFLECT_DAMAGE, 0.5);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        player.startUsingItem(InteractionHand.OFF_HAND);
        // One tick lets the raised shield start blocking.
        Host.tick();

        assertFalse(player.hurt(sources().mobAttack(zombie), 10));
        // The blocked 10 is reflected at 0.5, so the zombie drops from 20 to 15 and the player
        // takes nothing.
        assertEquals(15.0F, zombie.getHealth());
        assertEquals(20.0F, player.getHealth());
        // The parry lowers the player's shield.
        assertFalse(player.isBlocking());

        // Raised again within the cooldown: the block holds but nothing is reflected.
        player.startUsingItem(InteractionHand.OFF_HAND);
        Host.tick();
        assertFalse(player.hurt(sources().mobAttack(zombie), 10));
        assertEquals(15.0F, zombie.getHealth());
        assertTrue(player.isBlocking());

        player.stopUsingItem();
        // 60 ticks later the cooldown is over, so the next parry reflects another 5 (15 to 10).
        Host.tick(60);
        player.startUsingItem(InteractionHand.OFF_HAND);
        Host.tick();
        player.hurt(sources().mobAttack(zombie), 10);
        assertEquals(10.0F, zombie.getHealth());
    }

    @Test
    void stealthShrinksTheRangeAtWhichMobsKeepTheirTarget() {
        ServerPlayer player = player("Sneaky");
        set(player, AttributeInit.STEALTH, 0.5);
        Zombie near = spawn(EntityType.ZOMBIE, 15);
        Zombie far = spawn(EntityType.ZOMBIE, 17);
        for (Zombie zombie : List.of(near, far)) {
            set(zombie, Attributes.FOLLOW_RANGE, 32);
            zombie.setTarget(player);
        }
        Host.tick(5);
        // The result fits a follow range of 32 halved to 16, which lies between the zombies at x
        // 15 and x 17.
        assertSame(player, near.getTarget());
        assertNull(far.getTarget());
    }

    @Test
    void thornsHurtTheAttackerOnceAndResistanceCutsThem() {
        ServerPlayer victim = player("Thorny");
        ServerPlayer attacker = player("AlsoThorny");
        set(victim, AttributeInit.THORNS, 40);
        set(attacker, AttributeInit.THORNS, 40);

        victim.hurt(sources().playerAttack(attacker), 4);
        // The victim takes 4 and the attacker loses 2 from thorns. The attacker's own thorns do
        // not fire back at the victim, who stays at 16.
        assertEquals(16.0F, victim.getHealth());
        assertEquals(18.0F, attacker.getHealth());

        set(attacker, AttributeInit.THORNS_RESISTANCE, 0.25);
        victim.hurt(sources().playerAttack(attacker), 4);
        // Resistance 0.25 turns the reflected 2 into 1.5, so 18 becomes 16.5.
        assertEquals(16.5F, attacker.getHealth(), 1e-5);
    }

    @Test
    void tamedResistanceScalesDamageToAnOnlineOwnersCompanion() {
        ServerPlayer owner = player("Owner");
        Zombie zombie = spawn(EntityType.ZOMBIE, 1);
        Wolf wolf = spawn(EntityType.WOLF, 2);
        wolf.setOwnerUUID(owner.getUUID());
        set(wolf, Attributes.MAX_HEALTH, 40);
        // With 40 health the wolf survives all three hits.
        wolf.setHealth(40);

        set(owner, AttributeInit.TAMED_RESISTANCE, 0.25);
        // 8 × 0.75 = 6, and at -0.5 the damage grows to 8 × 1.5 = 12.
        assertEquals(6.0F, taken(wolf, sources().mobAttack(zombie), 8));
        set(owner, AttributeInit.TAMED_RESISTANCE, -0.5);
        assertEquals(12.0F, taken(wolf, sources().mobAttack(zombie), 8));

        // An owner who has left no longer counts.
        made.remove(owner);
        Host.leave(owner);
        assertEquals(8.0F, taken(wolf, sources().mobAttack(zombie), 8));
    }
}
