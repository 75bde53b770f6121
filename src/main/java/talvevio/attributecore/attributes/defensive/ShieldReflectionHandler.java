/*
 * Reflects a share of shield-blocked damage back to the attacker when the block lands within 40
 * ticks of raising the shield, at most once per 60-tick cooldown. A per-player ShieldState in an
 * in-memory map keyed by UUID records when blocking began and when the last successful parry
 * happened. The tick handler detects the moment blocking starts and prunes stale entries, and
 * onShieldBlock reads the state to decide on a reflection. Entries are also removed on logout and
 * clone. Times use the player's tickCount, a per-entity counter rather than world game time.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ShieldItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "attributecore")
public final class ShieldReflectionHandler {

    private static final int PARRY_WINDOW_TICKS = 40;

    private static final int PARRY_COOLDOWN_TICKS = 60;

    /**
     * Kept only in memory; nothing here writes it to disk.
     */
    private static final Map<UUID, ShieldState> PLAYER_SHIELD_STATES = new HashMap<>();

    private ShieldReflectionHandler() {
    }

    private static final class ShieldState {
        private long raisedTick = -1L;
        private long lastParryTick = -1L;
        private boolean wasBlocking;

        /**
         * The window is inclusive: raised at tick 100, blocks from 100 through 140 qualify and 141
         * does not. A raisedTick of -1 means no recorded raise.
         */
        private boolean isInParryWindow(long currentTick) {
            if (this.raisedTick < 0L) {
                return false;
            }
            long elapsed = currentTick - this.raisedTick;
            return elapsed >= 0L && elapsed <= PARRY_WINDOW_TICKS;
        }

        /**
         * A lastParryTick of -1 means no parry yet; a parry at tick 200 allows the next one from
         * tick 260.
         */
        private boolean canParry(long currentTick) {
            return this.lastParryTick < 0L || currentTick - this.lastParryTick >= PARRY_COOLDOWN_TICKS;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.getUUID();
        boolean blockingNow = player.isBlocking() && hasShieldEquipped(player);
        // Players who are not blocking and have no entry get no map entry.
        if (!blockingNow && !PLAYER_SHIELD_STATES.containsKey(playerId)) {
            return;
        }

        ShieldState state = PLAYER_SHIELD_STATES.computeIfAbsent(playerId, ignored -> new ShieldState());
        long currentTick = player.tickCount;

        // Only the moment blocking starts sets raisedTick, so holding the shield up does not
        // extend the parry window.
        if (blockingNow && !state.wasBlocking) {
            state.raisedTick = currentTick;
        }
        state.wasBlocking = blockingNow;

        // Drop stale state once both the parry window and the cooldown are long past.
        if (!blockingNow && state.raisedTick >= 0L && currentTick - state.raisedTick > PARRY_WINDOW_TICKS * 2L) {
            // Raised at tick 100 and lowered, raisedTick is cleared from tick 181. The entry
            // itself survives while a parry happened within the last 120 ticks, which keeps the
            // cooldown in force.
            state.raisedTick = -1L;
            if (state.lastParryTick < 0L || currentTick - state.lastParryTick > PARRY_COOLDOWN_TICKS * 2L) {
                PLAYER_SHIELD_STATES.remove(playerId);
            }
        }
    }

    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Without an entry, the player has not raised a shield recently enough to parry.
        ShieldState state = PLAYER_SHIELD_STATES.get(player.getUUID());
        if (state == null) {
            return;
        }

        long currentTick = player.tickCount;
        if (!state.isInParryWindow(currentTick)) {
            return;
        }
        if (!state.canParry(currentTick)) {
            return;
        }

        AttributeInstance reflectionAttribute = player.getAttribute(AttributeInit.REFLECT_DAMAGE);
        if (reflectionAttribute == null) {
            return;
        }

        // The attribute acts as a fraction of the blocked damage: 0.5 on a 10-damage block
        // reflects 5. Results of 0.1 or less are dropped.
        double reflectionPercent = Math.max(0.0D, reflectionAttribute.getValue());
        if (reflectionPercent <= 0.0D) {
            return;
        }

        float originalDamage = event.getBlockedDamage();
        if (originalDamage <= 0.0F) {
            return;
        }

        float reflectedDamage = originalDamage * (float) reflectionPercent;
        if (reflectedDamage <= 0.1F) {
            return;
        }

        // Uses the entity responsible for the damage rather than the direct one, so a blocked
        // arrow is reflected at whoever fired it; sources without a living attacker are skipped.
        if (!(event.getDamageSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }

        DamageSource reflectedSource = player.damageSources().generic();
        // Cooldown and shield disabling apply only when hurt reports that the reflected damage
        // landed, so a failed reflection leaves the parry available.
        if (attacker.hurt(reflectedSource, reflectedDamage)) {
            state.lastParryTick = currentTick;
            player.disableShield();
        }
    }

    /**
     * Either hand counts.
     */
    private static boolean hasShieldEquipped(ServerPlayer player) {
        return player.getOffhandItem().getItem() instanceof ShieldItem
                || player.getMainHandItem().getItem() instanceof ShieldItem;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayerData(event.getEntity().getUUID());
    }

    /**
     * Clears state under the original player's UUID so a parry window does not carry over to the
     * cloned player.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        clearPlayerData(event.getOriginal().getUUID());
    }

    public static void clearPlayerData(UUID playerId) {
        PLAYER_SHIELD_STATES.remove(playerId);
    }
}
