/*
 * Drives combat through the booted Host and checks, hit by hit, how the mod's offensive attributes
 * change damage, healing, targeting, effects and bow draw time. Each test builds players and mobs
 * through the player and mob helpers, which put them in the inherited made list for removal after
 * the test. It then sets base attribute values with set and measures health lost with taken. Melee
 * hits come from ServerPlayer.attack, while arrows, explosions, magic, wither and thorns come from
 * hurt with a chosen damage source.
 */
package talvevio.attributecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import talvevio.attributecore.attributes.offensive.ArmorPierceHandler;
import talvevio.attributecore.attributes.offensive.WitherDamageHandler;
import talvevio.attributecore.config.AttributeCoreConfig;
import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.init.ModDamageTypes;
import talvevio.attributecore.util.ModDamageSources;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Offence. */
class OffenceTest extends HostGame {
    /**
     * Tolerance for comparing float health values, which pass through float arithmetic on the way
     * to values such as 5.75 and 12.5.
     */
    private static final double EPS = 1e-4;

    @AfterEach
    void restoreConfig() {
        // The second crit test turns vanilla criticals on; clearing the value after every test
        // keeps that setting from reaching later tests, which expect it off.
        AttributeCoreConfig.ALLOW_VANILLA_CRITICALS.set(null);
    }

    /**
     * The base attack damage sets the size of a melee hit from player.attack, so a base of 10
     * lands as 10 when no attribute changes it.
     */
    private ServerPlayer player(String name, double attackDamage) {
        ServerPlayer player = Host.newPlayer(name);
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(attackDamage);
        made.add(player);
        return player;
    }

    /**
     * Max health is raised first because setHealth clamps to max health: a mob asked for 100 gets
     * max 100 and health 100, while a wolf asked for 4 keeps max 20 and starts at 4. Every mob
     * spawns at (1, 0, 0).
     */
    private <T extends LivingEntity> T mob(EntityType<T> type, float health) {
        T mob = Host.spawn(type, 1, 0, 0);
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(Math.max(20.0, health));
        mob.setHealth(health);
        made.add(mob);
        return mob;
    }

    /**
     * Sets the base value, so any modifiers on the instance still apply on top of it. The
     * attribute must already be attached to the entity, since getAttribute yields null for one the
     * entity lacks.
     */
    private static void set(LivingEntity entity, Holder<Attribute> attribute, double value) {
        entity.getAttribute(attribute).setBaseValue(value);
    }

    /** Health the target lost to one hit. */
    private static float taken(LivingEntity target, Runnable hit) {
        // Health before minus health after. Mobs start at 100, so several hits in one test stay
        // short of death, and a hit that healed would show as a negative value.
        float before = target.getHealth();
        hit.run();
        return before - target.getHealth();
    }

    /**
     * The player owns the arrow, so arrow(arrow, player) sources name the player as the cause and
     * the player's attributes apply.
     */
    private static Arrow arrow(ServerPlayer owner) {
        return new Arrow(Host.level(), owner);
    }

    @Test
    void criticalHitsMultiplyMeleeAndProjectileDamage() {
        // Chance 1.0 makes every roll a crit; against a reduction of 0.4, a base of 10 lands as 13
        // both for the melee hit and for an arrow of 10.
        ServerPlayer player = player("Critter", 10);
        set(player, AttributeInit.CRITICAL_STRIKE_CHANCE, 1.0);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        set(zombie, AttributeInit.CRITICAL_STRIKE_DAMAGE_REDUCTION, 0.4);

        assertEquals(13.0F, taken(zombie, () -> player.attack(zombie)), EPS);
        Arrow arrow = arrow(player);
        assertEquals(13.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().arrow(arrow, player), 10)), EPS);

        // Allowed vanilla crits off: a failed roll turns a falling hit's vanilla crit off.
        set(player, AttributeInit.CRITICAL_STRIKE_CHANCE, 0.0);
        // A fall distance above zero while off the ground meets vanilla's crit condition for this
        // melee hit, so the 10 shows the failed roll cancelled the vanilla multiplier.
        player.fallDistance = 1.0F;
        player.setOnGround(false);
        assertEquals(10.0F, taken(zombie, () -> player.attack(zombie)), EPS);
    }

    @Test
    void critResistanceAndAllowedVanillaCrits() {
        ServerPlayer player = player("CritRules", 10);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // Resistance 1 takes all of chance 1.
        set(player, AttributeInit.CRITICAL_STRIKE_CHANCE, 1.0);
        set(zombie, AttributeInit.CRITICAL_STRIKE_RESISTANCE, 1.0);
        // Melee and arrow both land at the base 10, so resistance cancels the crit on either path.
        assertEquals(10.0F, taken(zombie, () -> player.attack(zombie)), EPS);
        assertEquals(10.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().arrow(arrow(player), player), 10)), EPS);

        // With vanilla crits allowed, a failed roll keeps the vanilla crit's 1.5.
        AttributeCoreConfig.ALLOW_VANILLA_CRITICALS.set(true);
        set(player, AttributeInit.CRITICAL_STRIKE_CHANCE, 0.0);
        player.fallDistance = 1.0F;
        player.setOnGround(false);
        assertEquals(15.0F, taken(zombie, () -> player.attack(zombie)), EPS);
    }

    @Test
    void moreAggroForceTakesTheTarget() {
        ServerPlayer first = player("AggroFirst", 1);
        ServerPlayer stronger = player("AggroStrong", 1);
        set(first, AttributeInit.AGGRO_FORCE, 1.0);
        set(stronger, AttributeInit.AGGRO_FORCE, 2.0);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);

        // All attacks hit the same zombie. The first claims it, AGGRO_FORCE 2 takes it over, and
        // the return hit at force 1 fails to take it back, so the target follows the higher force,
        // not the latest hitter.
        first.attack(zombie);
        assertSame(first, zombie.getTarget());
        stronger.attack(zombie);
        assertSame(stronger, zombie.getTarget());
        first.attack(zombie);
        assertSame(stronger, zombie.getTarget());

        // A friendly creature is never claimed.
        Wolf wolf = mob(EntityType.WOLF, 20);
        stronger.attack(wolf);
        assertNull(wolf.getTarget());
    }

    @Test
    void armorScoreAgainstPierce() {
        ServerPlayer player = player("Piercer", 10);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        set(zombie, AttributeInit.ARMOR_SCORE, 1500);
        // With no pierce, an armor score of 1500 cuts a hit of 10 to 5.75.
        assertEquals(5.75F, taken(zombie, () -> player.attack(zombie)), EPS);
        // Just below the armor score, pierce does no more than meeting it.
        set(player, AttributeInit.PIERCE, 1400);
        assertEquals(9.0F, taken(zombie, () -> player.attack(zombie)), EPS);
        set(player, AttributeInit.PIERCE, 1500);
        assertEquals(9.0F, taken(zombie, () -> player.attack(zombie)), EPS);

        // The fixed modifier replaces the earlier score instead of stacking.
        ArmorPierceHandler.updateArmorScore(player, 500);
        ArmorPierceHandler.updateArmorScore(player, 1500);
        assertEquals(1500.0, player.getAttribute(AttributeInit.ARMOR_SCORE).getValue());
        assertEquals(5.75F, taken(player, () -> player.hurt(player.damageSources().mobAttack(zombie), 10)), EPS);
    }

    @Test
    void drawSpeedShortensTheBowDraw() {
        ServerPlayer player = player("Archer", 1);
        set(player, AttributeInit.DRAW_SPEED, 1.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        // 72000 is the bow's use duration, counted down in remaining ticks; nothing has ticked
        // yet.
        assertEquals(72000, player.getUseItemRemainingTicks());
        // Per tick: the normal one, one extra, and one more on every second tick.
        Host.tick(2);
        // Over two ticks the normal and extra ticks take 2 each, and the every-second-tick step
        // adds 1, so 5 in all.
        assertEquals(72000 - 5, player.getUseItemRemainingTicks());
        player.stopUsingItem();
    }

    @Test
    void buffAbsorptionCopiesTheFirstBeneficialEffect() {
        ServerPlayer player = player("Absorber", 2);
        set(player, AttributeInit.BUFF_ABSORPTION_CHANCE, 1.0);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // Poison is added first, so seeing regeneration copied shows that absorption skips harmful
        // effects rather than taking the first effect of any kind.
        zombie.addEffect(new MobEffectInstance(MobEffects.POISON, 600));
        zombie.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 1));

        player.attack(zombie);
        MobEffectInstance absorbed = player.getEffect(MobEffects.REGENERATION);
        // A duration of 600 on the zombie becomes 100 on the player with the amplifier kept, and
        // the zombie's regeneration stays at 600, so the effect is copied, not moved.
        assertEquals(100, absorbed.getDuration());
        assertEquals(1, absorbed.getAmplifier());
        assertFalse(player.hasEffect(MobEffects.POISON));
        assertEquals(600, zombie.getEffect(MobEffects.REGENERATION).getDuration());
    }

    @Test
    void debuffTransferCopiesTheFirstHarmfulEffect() {
        ServerPlayer player = player("Transferer", 2);
        set(player, AttributeInit.DEBUFF_TRANSFER_CHANCE, 1.0);
        // In the mirror case regeneration goes on first, and only the harmful poison is carried
        // across.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600));
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 600, 2));
        Zombie zombie = mob(EntityType.ZOMBIE, 100);

        player.attack(zombie);
        MobEffectInstance moved = zombie.getEffect(MobEffects.POISON);
        // Poison of 600 arrives with 200 and amplifier 2, and the player keeps its own poison, so
        // transfer copies rather than moves.
        assertEquals(200, moved.getDuration());
        assertEquals(2, moved.getAmplifier());
        assertFalse(zombie.hasEffect(MobEffects.REGENERATION));
        assertTrue(player.hasEffect(MobEffects.POISON));
    }

    @Test
    void explosiveDamageAddsFlatThenPercent() {
        ServerPlayer player = player("Bomber", 1);
        set(player, AttributeInit.EXPLOSIVE_DAMAGE, 2.0);
        set(player, AttributeInit.EXPLOSIVE_PERCENT, 0.5);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // Flat first, then percent: 10 + 2 = 12, then 12 times 1.5 = 18. The player is the causing
        // entity and the direct entity is null.
        assertEquals(18.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().explosion(null, player), 10)), EPS);
        // An explosion nobody caused gets no bonus.
        assertEquals(10.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().explosion(null, null), 10)), EPS);
    }

    @Test
    void lifeOnHitHealsAShareOfMaxHealth() {
        ServerPlayer player = player("OnHit", 2);
        set(player, AttributeInit.LIFE_ON_HIT, 0.05);
        player.setHealth(10);
        player.attack(mob(EntityType.ZOMBIE, 100));
        // LIFE_ON_HIT of 0.05 on the player's max health of 20 is 1, so health goes from 10 to 11.
        assertEquals(11.0F, player.getHealth(), EPS);
    }

    @Test
    void lifeStealHealsAShareOfTheDamageTheTargetCouldTake() {
        ServerPlayer player = player("Stealer", 12);
        set(player, AttributeInit.LIFE_STEAL, 0.25);
        player.setHealth(10);
        // The attack of 12 meets a wolf with 4 health, and 0.25 of that 4 is 1, healing 10 to 11;
        // 0.25 of 12 would have been 3.
        player.attack(mob(EntityType.WOLF, 4));
        assertEquals(11.0F, player.getHealth(), EPS);
    }

    @Test
    void thornsDamageNeverHealsTheAttacker() {
        ServerPlayer player = player("Thorny", 1);
        set(player, AttributeInit.LIFE_STEAL, 1.0);
        set(player, AttributeInit.LIFE_ON_HIT, 0.5);
        player.setHealth(10);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // A thorns source caused by the player lands its 4 unchanged, yet neither LIFE_STEAL 1.0
        // nor LIFE_ON_HIT 0.5 moves the player from 10.
        zombie.hurt(ModDamageSources.source(Host.level(), ModDamageTypes.THORNS, player), 4);
        assertEquals(96.0F, zombie.getHealth(), EPS);
        assertEquals(10.0F, player.getHealth(), EPS);
    }

    @Test
    void magicDamagePercent() {
        ServerPlayer player = player("Mage", 1);
        set(player, AttributeInit.MAGIC_DAMAGE_PERCENT, 0.25);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // 10 times 1.25 is 12.5; INDIRECT_MAGIC with a null direct entity and the player as the
        // cause still counts.
        assertEquals(12.5F, taken(zombie, () ->
                zombie.hurt(zombie.damageSources().source(DamageTypes.INDIRECT_MAGIC, null, player), 10)), EPS);
    }

    @Test
    void meleeDamagePercentSkipsProjectiles() {
        ServerPlayer player = player("Brawler", 8);
        set(player, AttributeInit.MELEE_DAMAGE_PERCENT, 0.5);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // Melee 8 times 1.5 is 12, while an arrow of 8 from the same player stays 8.
        assertEquals(12.0F, taken(zombie, () -> player.attack(zombie)), EPS);
        assertEquals(8.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().arrow(arrow(player), player), 8)), EPS);
    }

    @Test
    void physicalDamagePercentSkipsMagic() {
        ServerPlayer player = player("Bruiser", 10);
        set(player, AttributeInit.PHYSICAL_DAMAGE_PERCENT, 0.3);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // Melee 10 times 1.3 is 13, while MAGIC damage of 10 from the same player is left at 10.
        assertEquals(13.0F, taken(zombie, () -> player.attack(zombie)), EPS);
        assertEquals(10.0F, taken(zombie, () ->
                zombie.hurt(zombie.damageSources().source(DamageTypes.MAGIC, player, player), 10)), EPS);
    }

    @Test
    void rangedDamagePercentSkipsMelee() {
        ServerPlayer player = player("Ranger", 6);
        set(player, AttributeInit.RANGED_DAMAGE_PERCENT, 0.5);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // An arrow of 6 times 1.5 is 9, while melee of 6 stays 6.
        assertEquals(9.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().arrow(arrow(player), player), 6)), EPS);
        assertEquals(6.0F, taken(zombie, () -> player.attack(zombie)), EPS);
    }

    @Test
    void tamedDamageRaisesTheCompanionsHits() {
        ServerPlayer owner = player("Tamer", 1);
        set(owner, AttributeInit.TAMED_DAMAGE, 0.2);
        Wolf wolf = mob(EntityType.WOLF, 20);
        // The owner UUID is the only link made between wolf and player, and with it the owner's
        // TAMED_DAMAGE of 0.2 lifts the wolf's hit of 10 to 12.
        wolf.setOwnerUUID(owner.getUUID());
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        assertEquals(12.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().mobAttack(wolf), 10)), EPS);
    }

    @Test
    void witherUsesTheStrongestRecordedAttackerUntilTheEffectEnds() {
        ServerPlayer weak = player("WitherWeak", 1);
        ServerPlayer strong = player("WitherStrong", 1);
        set(strong, AttributeInit.WITHER_DAMAGE, 1.0);
        set(strong, AttributeInit.WITHER_PERCENT, 0.5);
        Zombie zombie = mob(EntityType.ZOMBIE, 100);
        // A hit with a cause uses the cause's own attributes.
        assertEquals(7.5F, taken(zombie, () ->
                zombie.hurt(zombie.damageSources().source(DamageTypes.WITHER, null, strong), 4)), EPS);

        // Three applications record weak, strong and weak again on a five-tick wither. The last
        // weak call does not displace strong, because the causeless wither hit below still gets (4
        // + 1) times 1.5 = 7.5.
        WitherDamageHandler.applyWither(zombie, weak, new MobEffectInstance(MobEffects.WITHER, 5), 4);
        WitherDamageHandler.applyWither(zombie, strong, new MobEffectInstance(MobEffects.WITHER, 5), 4);
        WitherDamageHandler.applyWither(zombie, weak, new MobEffectInstance(MobEffects.WITHER, 5), 4);
        assertTrue(zombie.hasEffect(MobEffects.WITHER));
        assertEquals(7.5F, taken(zombie, () -> zombie.hurt(zombie.damageSources().wither(), 4)), EPS);

        // Five ticks run out the effect, and with it the recorded attacker, so the next causeless
        // wither hit stays at 4.
        Host.tick(5);
        assertFalse(zombie.hasEffect(MobEffects.WITHER));
        assertEquals(4.0F, taken(zombie, () -> zombie.hurt(zombie.damageSources().wither(), 4)), EPS);
    }
}
