/*
 * Scales damage from projectiles owned by a player by that player's ranged percent attribute,
 * using the damage source's direct entity to recognise a projectile hit. The listener multiplies
 * the base damage by one plus the attribute value and floors the result at zero. It writes the
 * result back only when it differs, and prints a trace line to standard output when the debug
 * setting is on.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.config.AttributeCoreConfig;
import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class RangedDamagePercentHandler {
    private RangedDamagePercentHandler() {
    }

    @SubscribeEvent
    public static void onRangedDamage(LivingDamageEvent.Pre event) {
        float baseDamage = event.getContainer().getNewDamage();
        if (baseDamage <= 0.0F) return;

        Entity direct = event.getContainer().getSource().getDirectEntity();
        if (!(direct instanceof Projectile)) return;

        // A projectile owned by a mob, or with no owner, yields null and gets no change.
        Player shooter = resolveOwnerPlayer(direct);
        if (shooter == null) return;

        AttributeInstance percentAttribute = shooter.getAttribute(AttributeInit.RANGED_DAMAGE_PERCENT);
        if (percentAttribute == null) return;

        double percentBonus = percentAttribute.getValue();
        if (percentBonus == 0.0D) return;

        // base_damage * (1 + percent)
        double multiplier = Math.max(0.0D, 1.0D + percentBonus);
        // The product is computed in double and then narrowed to float: 6 base with 0.5 gives 6 *
        // 1.5 = 9.0.
        float modifiedDamage = (float) (baseDamage * multiplier);

        // Safety clamp
        modifiedDamage = Math.max(0.0F, modifiedDamage);

        // Skip pointless updates
        if (Float.compare(modifiedDamage, baseDamage) == 0) {
            return;
        }

        event.getContainer().setNewDamage(modifiedDamage);

        if (AttributeCoreConfig.DEBUG_MODE.get()) {
            System.out.println("[RangedDamagePercentHandler] direct=" + direct.getClass().getName()
                    + " shooter=" + shooter.getName().getString()
                    + " base=" + baseDamage
                    + " percent=" + percentBonus
                    + " final=" + modifiedDamage);
        }
    }

    /**
     * Returns the owner only when it is a player; the projectile check repeats the caller's.
     */
    private static Player resolveOwnerPlayer(Entity direct) {
        if (direct instanceof Projectile projectile) {
            return projectile.getOwner() instanceof Player player ? player : null;
        }
        return null;
    }
}
