/*
 * Gives players a regenerating, damage-absorbing shield whose capacity is the SHIELD attribute.
 * The current amount, last hit time, last regen time, last seen max and last synced values are
 * stored in the player's persistent NBT data. Each server-side handler first reconciles the stored
 * state with the current max by calling updateStateIfMaxChanged and then ensureValidState, and
 * only then acts. Incoming damage is drained from the shield first, player ticks regenerate it
 * after an out-of-combat delay, and login, respawn, dimension and clone events push the values to
 * the client. syncShield sends a packet on every call, while syncShieldIfChanged sends only when
 * the current/max pair differs from what it last recorded.
 */
package talvevio.attributecore.attributes.defensive;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.network.ModNetwork;
import talvevio.attributecore.network.packets.ShieldSyncPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "attributecore")
public final class ShieldHandler {

    private static final String TAG_CURRENT_SHIELD = "AttributeCoreCurrentShield";
    private static final String TAG_LAST_HIT_TIME = "AttributeCoreShieldLastHitTime";
    private static final String TAG_LAST_REGEN_TIME = "AttributeCoreShieldLastRegenTime";

    /**
     * Max last seen by updateStateIfMaxChanged; a missing key is read as -1, so the first call
     * after the key is removed always counts as a change.
     */
    private static final String TAG_LAST_MAX_SHIELD = "AttributeCoreShieldLastMax";

    /**
     * Current and max last sent through syncShieldIfChanged; a missing key is read as NaN so the
     * next comparison differs and forces a send. syncShield alone does not update these.
     */
    private static final String TAG_LAST_SYNC_CURRENT = "AttributeCoreShieldLastSyncCurrent";

    private static final String TAG_LAST_SYNC_MAX = "AttributeCoreShieldLastSyncMax";

    /**
     * Game ticks after the last hit before regeneration may start, 160 ticks being 8 seconds at 20
     * ticks per second.
     */
    public static final int OUT_OF_COMBAT_DELAY_TICKS = 160;

    /**
     * Minimum game ticks between regeneration steps, each adding SHIELD_REGEN_AMOUNT; refilling an
     * empty max of 10 takes 10 steps spaced at least 40 ticks apart.
     */
    public static final int REGEN_INTERVAL_TICKS = 40;

    public static final double SHIELD_REGEN_AMOUNT = 1.0D;

    private ShieldHandler() {
    }

    /**
     * A null player or a player without the attribute yields 0, which every caller treats as
     * having no shield; negative attribute values are floored to 0.
     */
    public static double getMaxShield(Player player) {
        if (player == null) {
            return 0.0D;
        }
        AttributeInstance shieldAttribute = player.getAttribute(AttributeInit.SHIELD);
        return shieldAttribute == null ? 0.0D : Math.max(0.0D, shieldAttribute.getValue());
    }

    private static CompoundTag getPersistent(Player player) {
        return player.getPersistentData();
    }

    private static double clampShield(double value, double maxShield) {
        return Math.max(0.0D, Math.min(value, maxShield));
    }

    /**
     * Returns the stored amount clamped to [0, max] and writes the clamped value back, so a
     * lowered max also shrinks the stored shield. A missing key is created as 0, so a newly gained
     * shield starts empty and fills by regeneration.
     */
    public static double getCurrentShield(Player player, CompoundTag tag, double maxShield) {
        if (player == null || tag == null || maxShield <= 0.0D) {
            return 0.0D;
        }

        if (!tag.contains(TAG_CURRENT_SHIELD)) {
            tag.putDouble(TAG_CURRENT_SHIELD, 0.0D);
            return 0.0D;
        }

        double currentShield = tag.getDouble(TAG_CURRENT_SHIELD);
        double clampedShield = clampShield(currentShield, maxShield);
        if (Double.compare(clampedShield, currentShield) != 0) {
            tag.putDouble(TAG_CURRENT_SHIELD, clampedShield);
        }
        return clampedShield;
    }

    /**
     * Clamps before storing; with a max of 0 or less the stored value becomes 0.
     */
    public static void setCurrentShield(CompoundTag tag, double value, double maxShield) {
        if (tag == null) {
            return;
        }
        tag.putDouble(TAG_CURRENT_SHIELD, clampShield(value, maxShield));
    }

    /**
     * A missing key reads as 0, which onPlayerTick treats as never having been hit.
     */
    private static long getLastHitTime(CompoundTag tag) {
        return tag.contains(TAG_LAST_HIT_TIME) ? tag.getLong(TAG_LAST_HIT_TIME) : 0L;
    }

    private static long getLastRegenTime(CompoundTag tag) {
        return tag.contains(TAG_LAST_REGEN_TIME) ? tag.getLong(TAG_LAST_REGEN_TIME) : 0L;
    }

    /**
     * Removing the sync markers too makes the next syncShieldIfChanged see NaN and resend.
     */
    private static void clearState(CompoundTag tag) {
        tag.remove(TAG_CURRENT_SHIELD);
        tag.remove(TAG_LAST_HIT_TIME);
        tag.remove(TAG_LAST_REGEN_TIME);
        tag.remove(TAG_LAST_MAX_SHIELD);
        tag.remove(TAG_LAST_SYNC_CURRENT);
        tag.remove(TAG_LAST_SYNC_MAX);
    }

    /**
     * Wipes all state when there is no shield, otherwise creates missing keys and clamps the
     * current amount. This runs even when the max is unchanged, so keys removed elsewhere, for
     * example by clearState on a death clone, are restored before use.
     */
    private static void ensureValidState(Player player) {
        CompoundTag tag = getPersistent(player);
        double maxShield = getMaxShield(player);

        if (maxShield <= 0.0D) {
            clearState(tag);
            return;
        }

        if (!tag.contains(TAG_CURRENT_SHIELD)) {
            tag.putDouble(TAG_CURRENT_SHIELD, 0.0D);
        }

        double currentShield = tag.getDouble(TAG_CURRENT_SHIELD);
        double clampedShield = clampShield(currentShield, maxShield);
        if (Double.compare(clampedShield, currentShield) != 0) {
            tag.putDouble(TAG_CURRENT_SHIELD, clampedShield);
        }

        if (!tag.contains(TAG_LAST_HIT_TIME)) {
            tag.putLong(TAG_LAST_HIT_TIME, 0L);
        }

        if (!tag.contains(TAG_LAST_REGEN_TIME)) {
            tag.putLong(TAG_LAST_REGEN_TIME, 0L);
        }
    }

    /**
     * Returns true when the max differs from the recorded one. Because clearState also removes the
     * recorded max, a max of 0 is seen as a change on every call and the state is cleared again
     * each time.
     */
    private static boolean updateStateIfMaxChanged(Player player) {
        CompoundTag tag = getPersistent(player);
        double oldMaxShield = tag.contains(TAG_LAST_MAX_SHIELD) ? tag.getDouble(TAG_LAST_MAX_SHIELD) : -1.0D;
        double newMaxShield = getMaxShield(player);

        if (Double.compare(oldMaxShield, newMaxShield) == 0) {
            return false;
        }

        // The new max is recorded before branching so an unchanged max short-circuits on the next
        // call.
        tag.putDouble(TAG_LAST_MAX_SHIELD, newMaxShield);

        if (newMaxShield <= 0.0D) {
            clearState(tag);
            return true;
        }

        if (!tag.contains(TAG_CURRENT_SHIELD)) {
            tag.putDouble(TAG_CURRENT_SHIELD, 0.0D);
        }

        double currentShield = tag.getDouble(TAG_CURRENT_SHIELD);
        double clampedShield = clampShield(currentShield, newMaxShield);
        if (Double.compare(clampedShield, currentShield) != 0) {
            tag.putDouble(TAG_CURRENT_SHIELD, clampedShield);
        }

        if (!tag.contains(TAG_LAST_HIT_TIME)) {
            tag.putLong(TAG_LAST_HIT_TIME, 0L);
        }

        if (!tag.contains(TAG_LAST_REGEN_TIME)) {
            tag.putLong(TAG_LAST_REGEN_TIME, 0L);
        }
        return true;
    }

    /**
     * Sends the pair even when it is unchanged; the current amount is reported as 0 when there is
     * no shield. Non-server players are skipped.
     */
    private static void syncShield(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        double maxShield = getMaxShield(player);
        double currentShield = 0.0D;
        if (maxShield > 0.0D) {
            currentShield = getCurrentShield(player, getPersistent(player), maxShield);
        }

        ModNetwork.sendToPlayer(new ShieldSyncPacket(currentShield, maxShield), serverPlayer);
    }

    /**
     * Double.compare treats NaN as unequal to any real number, so the first call after the markers
     * are missing always sends.
     */
    private static void syncShieldIfChanged(Player player) {
        if (!(player instanceof ServerPlayer)) {
            return;
        }

        CompoundTag tag = getPersistent(player);
        double maxShield = getMaxShield(player);
        double currentShield = maxShield > 0.0D ? getCurrentShield(player, tag, maxShield) : 0.0D;

        double lastCurrent = tag.contains(TAG_LAST_SYNC_CURRENT) ? tag.getDouble(TAG_LAST_SYNC_CURRENT) : Double.NaN;
        double lastMax = tag.contains(TAG_LAST_SYNC_MAX) ? tag.getDouble(TAG_LAST_SYNC_MAX) : Double.NaN;

        if (Double.compare(currentShield, lastCurrent) != 0 || Double.compare(maxShield, lastMax) != 0) {
            syncShield(player);
            tag.putDouble(TAG_LAST_SYNC_CURRENT, currentShield);
            tag.putDouble(TAG_LAST_SYNC_MAX, maxShield);
        }
    }

    /**
     * Absorbs damage from the shield before the rest of the damage handling sees it; client-side,
     * cancelled and non-positive events are ignored.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide() || event.isCanceled() || event.getAmount() <= 0.0F) {
            return;
        }

        // Reconciling first ensures the stored amount never exceeds a max that changed since the
        // last tick.
        updateStateIfMaxChanged(player);
        ensureValidState(player);

        double maxShield = getMaxShield(player);
        if (maxShield <= 0.0D) {
            return;
        }

        CompoundTag tag = getPersistent(player);
        double currentShield = getCurrentShield(player, tag, maxShield);
        if (currentShield <= 0.0D) {
            return;
        }

        float incomingDamage = event.getAmount();
        // With a shield of 5 and 8 incoming damage, 5 is absorbed, the shield drops to 0 and 3
        // damage continues. With a shield of 10 and 4 damage, the shield drops to 6 and the event
        // is cancelled.
        double absorbedDamage = Math.min(currentShield, incomingDamage);
        double remainingShield = currentShield - absorbedDamage;
        float remainingDamage = Math.max(0.0F, (float) (incomingDamage - absorbedDamage));

        setCurrentShield(tag, remainingShield, maxShield);
        long now = player.level().getGameTime();
        // Recording the hit restarts the out-of-combat delay that onPlayerTick checks.
        tag.putLong(TAG_LAST_HIT_TIME, now);

        // Syncs at once rather than waiting for the next tick's change check; the null player
        // argument makes the block sound play for everyone nearby, the hit player included.
        syncShield(player);
        player.level().playSound(null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.SHIELD_BLOCK,
                SoundSource.PLAYERS,
                0.55F,
                1.35F);

        // Cancelling when the shield takes the whole hit stops any further processing of that
        // damage.
        if (remainingDamage <= 0.0F) {
            event.setAmount(0.0F);
            event.setCanceled(true);
        } else {
            event.setAmount(remainingDamage);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide() || !player.isAlive()) {
            return;
        }

        updateStateIfMaxChanged(player);
        ensureValidState(player);
        // This first sync picks up attribute or state changes even on ticks that return early
        // below; regeneration triggers a second one.
        syncShieldIfChanged(player);

        double maxShield = getMaxShield(player);
        if (maxShield <= 0.0D) {
            return;
        }

        long now = player.level().getGameTime();
        CompoundTag tag = getPersistent(player);

        double currentShield = getCurrentShield(player, tag, maxShield);

        // A full shield skips the timers, and the last regen time is not refreshed while it stays
        // full.
        if (currentShield >= maxShield) {
            return;
        }

        // Regeneration only starts once the player has been out of combat long enough.
        long lastHit = getLastHitTime(tag);
        // A last hit time of 0 means never hit. For a hit at game time 1000, regeneration may
        // resume from tick 1160.
        if (lastHit > 0L && now - lastHit < OUT_OF_COMBAT_DELAY_TICKS) {
            return;
        }

        long lastRegen = getLastRegenTime(tag);
        // Because the last regen time stays old while the shield is full or the player is in
        // combat, the first step after the delay usually happens immediately. Following a hit at
        // 1000, a step occurs at 1160 and the next no earlier than 1200.
        long ticksSinceRegen = now - lastRegen;
        if (ticksSinceRegen < REGEN_INTERVAL_TICKS) {
            return;
        }

        // The clamp caps the result, so 9.5 plus 1 with a max of 10 stores 10.
        setCurrentShield(tag, currentShield + SHIELD_REGEN_AMOUNT, maxShield);
        tag.putLong(TAG_LAST_REGEN_TIME, now);
        syncShieldIfChanged(player);
    }

    /**
     * Equipment changes can alter the SHIELD attribute, so state is reconciled and the client is
     * updated only if the values moved.
     */
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        updateStateIfMaxChanged(player);
        ensureValidState(player);
        syncShieldIfChanged(player);
    }

    /**
     * Login, respawn and dimension change use the unconditional sync, so the client receives the
     * values even when they match the last recorded send.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        updateStateIfMaxChanged(player);
        ensureValidState(player);
        syncShield(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        updateStateIfMaxChanged(player);
        ensureValidState(player);
        syncShield(player);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        updateStateIfMaxChanged(player);
        ensureValidState(player);
        syncShield(player);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // After a death the state is wiped, so the respawned player starts with an empty shield, a
        // fresh hit timer and forced resyncs.
        if (event.isWasDeath()) {
            clearState(getPersistent(player));
        }

        updateStateIfMaxChanged(player);
        ensureValidState(player);
        syncShield(player);
    }
}
