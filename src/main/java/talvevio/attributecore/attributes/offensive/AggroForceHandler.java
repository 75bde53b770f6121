/*
 * Lets players with a higher aggro force attribute take over a hostile mob's target when they
 * damage it. Incoming damage from a server player to a living, non-friendly mob goes through
 * tryClaimMob, which compares the attacker's force with the mob's recorded owner and retargets the
 * mob if the attacker wins. The shared weak map records each claimed mob's owner and the force it
 * claimed with, and a player's death clears that player's entries and drops them as target.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class AggroForceHandler {
    /**
     * Weak keys let discarded mobs be collected without explicit removal; the map is not
     * synchronized, so it relies on being used from one thread.
     */
    private static final Map<Mob, AggroState> AGGRO_STATE = new WeakHashMap<>();

    private AggroForceHandler() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.isCanceled()) {
            return;
        }

        // Mobs whose classification is friendly are never retargeted.
        if (!(event.getEntity() instanceof Mob mob) || !mob.isAlive() || mob.getClassification(false).isFriendly()) {
            return;
        }

        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // A player whose aggro force is 0, negative or missing never claims or takes over a mob.
        double newAggroForce = getAggroForce(player);
        if (newAggroForce <= 0.0D) {
            return;
        }

        tryClaimMob(mob, player, newAggroForce);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // An explicit iterator is needed so entries can be removed while walking the map.
        Iterator<Map.Entry<Mob, AggroState>> iterator = AGGRO_STATE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Mob, AggroState> entry = iterator.next();
            Mob mob = entry.getKey();
            AggroState state = entry.getValue();

            if (state.owner() != player) {
                continue;
            }

            // The target is cleared only if the mob is still chasing this player, so a mob that
            // has switched away keeps its new target.
            if (mob != null && mob.getTarget() == player) {
                mob.setTarget(null);
            }

            iterator.remove();
        }
    }

    private static void tryClaimMob(Mob mob, ServerPlayer newOwner, double newAggroForce) {
        AggroState currentState = AGGRO_STATE.get(mob);
        // A recorded owner who has died or been removed no longer holds the mob, so the entry is
        // dropped and rebuilt from the mob's current target.
        if (currentState != null && !isValidOwner(currentState.owner())) {
            AGGRO_STATE.remove(mob);
            currentState = null;
        }

        if (currentState == null) {
            // A mob already targeting another valid player without a recorded entry gets one built
            // from that player's current force, which the newcomer must then beat.
            currentState = createStateFromCurrentTarget(mob);
        }

        // Ties keep the current owner: with owner force 3, an attacker at 3 changes nothing while
        // one at 3.5 takes over. The owner hitting again refreshes the stored force.
        if (currentState == null || currentState.owner() == newOwner || newAggroForce > currentState.aggroForce()) {
            mob.setTarget(newOwner);
            AGGRO_STATE.put(mob, new AggroState(newOwner, newAggroForce));
        }
    }

    private static AggroState createStateFromCurrentTarget(Mob mob) {
        LivingEntity target = mob.getTarget();
        if (!(target instanceof ServerPlayer currentOwner)) {
            return null;
        }

        if (!isValidOwner(currentOwner)) {
            return null;
        }

        // Stored at once, so even when the attacker loses, the mob now has an entry for later
        // comparisons.
        AggroState state = new AggroState(currentOwner, getAggroForce(currentOwner));
        AGGRO_STATE.put(mob, state);
        return state;
    }

    private static boolean isValidOwner(ServerPlayer player) {
        // A dying player fails this check even before being removed, because isDeadOrDying is
        // checked along with isAlive.
        return player.isAlive() && !player.isRemoved() && !player.isDeadOrDying();
    }

    private static double getAggroForce(Player player) {
        AttributeInstance instance = player.getAttribute(AttributeInit.AGGRO_FORCE);
        return instance != null ? instance.getValue() : 0.0D;
    }

    private record AggroState(ServerPlayer owner, double aggroForce) {
    }
}
