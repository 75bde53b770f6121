/*
 * Checks the utility attributes through real game actions on the level Host provides. Each test
 * makes players and entities through the helpers, which add them to made, sets one attribute's
 * base value, then drives the game (effects, item use, orb pickup, kills, bus events, ticks) and
 * asserts the changed number. Entities are placed at x positions far apart (2000 to 4000), so area
 * searches and companion counts see only what their own test spawned. The mob XP test changes a
 * shared config value and calls set(null) in a finally block.
 */
package talvevio.attributecore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import talvevio.attributecore.config.AttributeCoreConfig;
import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.util.OwnedCompanionTracker;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Buff duration, drink and eating speed, experience bonus, mob XP, speed mining, tamed speed, companions. */
class UtilityTest extends HostGame {

    /**
     * Every player made here is added to made, which is inherited from HostGame.
     */
    private ServerPlayer player(String name) {
        ServerPlayer player = Host.newPlayer(name);
        made.add(player);
        return player;
    }

    /**
     * Sets the base value only, so the attribute's value equals it while no modifiers are added.
     */
    private ServerPlayer player(String name, Holder<Attribute> attribute, double value) {
        ServerPlayer player = player(name);
        player.getAttribute(attribute).setBaseValue(value);
        return player;
    }

    private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = Host.spawn(type, x, 0, z);
        made.add(entity);
        return entity;
    }

    /**
     * Puts the stack in the main hand, starts using it and reads the ticks still to go, which
     * right after starting are the whole use duration. Stopping afterwards lets the next call
     * start fresh.
     */
    private static int useTicks(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        int remaining = player.getUseItemRemainingTicks();
        player.stopUsingItem();
        return remaining;
    }

    @Test
    void buffDurationLengthensBeneficialEffectsOnly() {
        // A value of 0.5 means half again: 600 ticks of Regeneration become 600 × 1.5 = 900 with
        // the amplifier kept, while the harmful Poison stays at 600.
        ServerPlayer player = player("Buffed", AttributeInit.BUFF_DURATION, 0.5);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 1));
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 600));
        assertEquals(900, player.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals(1, player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(600, player.getEffect(MobEffects.POISON).getDuration());
    }

    @Test
    void drinkSpeedHalvesAPotionAndLeavesADrinkThatIsFoodAlone() {
        ServerPlayer player = player("Drinker", AttributeInit.CONSUMABLE_USE_SPEED, 1.0);
        // A potion's 32-tick drink at 1.0 takes 32 / (1 + 1.0) = 16. Once the potion carries a
        // food component it keeps its full 32.
        assertEquals(16, useTicks(player, new ItemStack(Items.POTION)));
        ItemStack foodDrink = new ItemStack(Items.POTION);
        foodDrink.set(DataComponents.FOOD, new FoodProperties(6, 1.2F));
        assertEquals(32, useTicks(player, foodDrink));
    }

    @Test
    void eatingSpeedShortensFoodAndLeavesDrinksAlone() {
        ServerPlayer player = player("Eater", AttributeInit.EATING_SPEED, 0.5);
        // Bread's 32 ticks at 0.5 become 32 / 1.5 = 21.3, counted as 21, while the potion keeps
        // its 32.
        assertEquals(21, useTicks(player, new ItemStack(Items.BREAD)));
        assertEquals(32, useTicks(player, new ItemStack(Items.POTION)));
    }

    @Test
    void experienceBonusAddsToAnOrbsValue() {
        ServerPlayer player = player("Learner", AttributeInit.EXPERIENCE_BONUS, 0.25);
        // 10 points with a 0.25 bonus is 12.5, which the test expects to land as 13.
        new ExperienceOrb(Host.level(), 0, 0, 0, 10).playerTouch(player);
        assertEquals(13, player.totalExperience);
    }

    @Test
    void mobXpIsScaledByTheConfiguredMultiplier() {
        ServerPlayer player = player("Hunter");
        try {
            // The two kills sit 100 apart, so each search box holds only its own zombie's orb.
            assertEquals(1, killedZombieXp(player, 2000));
            AttributeCoreConfig.MOB_XP_MULTIPLIER.set(2.0);
            assertEquals(10, killedZombieXp(player, 2100));
        } finally {
            // Runs even when an assertion fails, so the 2.0 multiplier is not left behind for
            // later tests.
            AttributeCoreConfig.MOB_XP_MULTIPLIER.set(null);
        }
    }

    private int killedZombieXp(ServerPlayer player, double x) {
        Zombie zombie = spawn(EntityType.ZOMBIE, x, 0);
        zombie.hurt(player.damageSources().playerAttack(player), 1000);
        // The box reaches one block each way around the spawn point. Exactly one orb is required,
        // so a split or missing drop fails here.
        List<ExperienceOrb> orbs = Host.level().getEntitiesOfClass(ExperienceOrb.class, new AABB(x - 1, -1, -1, x + 1, 1, 1));
        assertEquals(1, orbs.size());
        made.addAll(orbs);
        return orbs.get(0).getValue();
    }

    @Test
    void speedMiningMultipliesTheDigSpeed() {
        ServerPlayer player = player("Miner", AttributeInit.SPEED_MINING, 0.25);
        // Posting runs the listeners on the bus: 2.0 × (1 + 0.25) = 2.5.
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, 2.0F));
        assertEquals(2.5F, event.getNewSpeed(), 1.0E-6F);
    }

    @Test
    void tamedSpeedBoostsTheCompanionUntilTheOwnerIsGone() {
        ServerPlayer owner = player("Tamer", AttributeInit.TAMED_SPEED, 0.2);
        Wolf wolf = spawn(EntityType.WOLF, 3000, 0);
        wolf.setOwnerUUID(owner.getUUID());
        // Forty ticks give the bonus time to apply: the wolf's 0.3 base becomes 0.3 × 1.2 = 0.36.
        Host.tick(40);
        assertEquals(0.36, wolf.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1.0E-9);
        Host.leave(owner);
        Host.tick(40);
        assertEquals(0.3, wolf.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1.0E-9);
    }

    @Test
    void nearbyOwnedCompanionsAreCountedWithinRadiusAndCap() {
        ServerPlayer player = player("Leader");
        player.setPos(4000, 0, 0);
        assertEquals(0, OwnedCompanionTracker.countNearbyOwnedCompanions(player, 10, 5));
        // Offsets from the player: (3,0) at distance 3 and (0,4) at 4 count. (9,9), at about 12.7,
        // lies outside radius 10 though inside a 10-block square, and (30,0) is far out, so 2 are
        // counted.
        for (double[] at : new double[][] {{4003, 0}, {4000, 4}, {4009, 9}, {4030, 0}}) {
            spawn(EntityType.WOLF, at[0], at[1]).setOwnerUUID(player.getUUID());
        }
        // An unowned wolf inside the radius, which must not count.
        spawn(EntityType.WOLF, 4002, 2);
        assertEquals(2, OwnedCompanionTracker.countNearbyOwnedCompanions(player, 10, 5));
        // A cap of 1 stops the count at 1 although two wolves qualify.
        assertEquals(1, OwnedCompanionTracker.countNearbyOwnedCompanions(player, 10, 1));
    }
}
