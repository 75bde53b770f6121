package talvevio.attributecore.attributes.utility;

import talvevio.attributecore.config.AttributeCoreConfig;
import talvevio.attributecore.init.AttributeInit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks mid-air jumps per player and performs them on request. tryJump checks that the player is
 * airborne, near the top of the arc or falling, and under the limit set by the extra jumps
 * attribute, then sets a fresh upward velocity and counts the jump. tickPlayer resets the count
 * once the player is on the ground, and clearPlayer drops the entry. Counters live in a static map
 * keyed by player UUID and shared by every caller.
 */
public final class ExtraJumpHandler {

    private ExtraJumpHandler() {
    }

    public static final class ExtraJumpState {
        /**
         * Air jumps taken since the player last stood on the ground; only this class changes it.
         */
        private int jumpsUsed;

        public int getJumpsUsed() {
            return jumpsUsed;
        }
    }

    private static final Map<UUID, ExtraJumpState> STATES = new HashMap<>();

    /**
     * Returns null for a player with no stored entry, unlike getOrCreateState.
     */
    public static ExtraJumpState getState(UUID id) {
        return STATES.get(id);
    }

    public static ExtraJumpState getOrCreateState(UUID id) {
        return STATES.computeIfAbsent(id, ignored -> new ExtraJumpState());
    }

    public static void tryJump(ServerPlayer player) {
        if (player.isCreative() || player.getAbilities().mayfly) return;

        AttributeInstance extraJumpsAttribute = player.getAttribute(AttributeInit.EXTRA_JUMPS);
        if (extraJumpsAttribute == null) return;

        // The attribute is floored, so a value of 2.7 allows 2 air jumps and negatives become 0.
        int maxJumps = Math.max(0, (int) Math.floor(extraJumpsAttribute.getValue()));
        if (maxJumps <= 0) return;

        UUID id = player.getUUID();
        ExtraJumpState state = getOrCreateState(id);

        double verticalVelocity = player.getDeltaMovement().y;
        // Vertical speed below 0.15 means the player is near the peak or falling, so an air jump
        // is not stacked on top of a still-rising jump.
        boolean fallingOrAtPeak = verticalVelocity < 0.15D;

        boolean canExtraJump = !player.onGround()
                && fallingOrAtPeak
                && state.jumpsUsed < maxJumps;

        if (!canExtraJump) return;

        // --- Apply jump manually ---
        Vec3 currentMotion = player.getDeltaMovement();
        double jumpPower = 0.42D;

        // Each Jump Boost level adds 0.1, so amplifier 1 (level II) gives 0.42 + 0.2 = 0.62.
        if (player.hasEffect(MobEffects.JUMP)) {
            jumpPower += 0.1D * (player.getEffect(MobEffects.JUMP).getAmplifier() + 1);
        }

        double newX = currentMotion.x;
        double newZ = currentMotion.z;

        // Add slight horizontal boost if sprinting
        if (player.isSprinting()) {
            float yaw = player.getYRot();
            // Yaw is in degrees; -sin and +cos give the facing direction on the X and Z axes, so
            // sprinting adds 0.2 along it.
            newX -= Math.sin(Math.toRadians(yaw)) * 0.2D;
            newZ += Math.cos(Math.toRadians(yaw)) * 0.2D;
        }

        player.setDeltaMovement(new Vec3(newX, jumpPower, newZ));
        player.hasImpulse = true;
        player.hurtMarked = true;
        // Fall distance is cleared so fall damage counts only from this jump onward.
        player.fallDistance = 0.0F;

        state.jumpsUsed++;

        if (AttributeCoreConfig.DEBUG_MODE.get()) {
            System.out.println("[DEBUG] EXTRA #" + state.jumpsUsed
                    + " Y=" + String.format("%.2f", jumpPower)
                    + " XZ=" + String.format("%.2f,%.2f", newX, newZ));
        }
    }

    public static void tickPlayer(ServerPlayer player) {
        UUID id = player.getUUID();
        ExtraJumpState state = STATES.get(id);
        if (state == null) return;

        if (player.onGround()) {
            resetPlayer(id);
        }
    }

    public static void resetPlayer(UUID id) {
        ExtraJumpState state = STATES.get(id);
        if (state == null) return;

        state.jumpsUsed = 0;
    }

    public static void clearPlayer(UUID id) {
        STATES.remove(id);
    }
}
