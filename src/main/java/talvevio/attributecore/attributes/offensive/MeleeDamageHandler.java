/*
 * Scales melee damage by the attacking player's melee percent attribute, where melee means the
 * causing and direct entities are the same non-projectile entity. The listener reads the current
 * damage and checks that shape with isMeleeDamage. It then requires the attacker to be a player
 * and multiplies by one plus the attribute value, with the multiplier floored at zero.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Applies {@code AttributeInit.MELEE_DAMAGE_PERCENT} as a multiplicative percentage bonus
 * to direct melee damage dealt by the owning player.
 */
@EventBusSubscriber(modid = "attributecore")
public final class MeleeDamageHandler {
    private MeleeDamageHandler() {
    }

    @SubscribeEvent
    public static void onMeleeDamage(LivingDamageEvent.Pre event) {
        DamageContainer container = event.getContainer();
        float incomingDamage = container.getNewDamage();
        if (incomingDamage <= 0.0F) {
            return;
        }

        DamageSource source = container.getSource();
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();

        // Melee-only: require a direct, non-projectile hit.
        if (!isMeleeDamage(attacker, direct)) {
            return;
        }
        // Mobs that pass the melee test still get no change, because only players carry the bonus
        // here.
        if (!(attacker instanceof Player player)) {
            return;
        }

        AttributeInstance meleeDamageAttribute = player.getAttribute(AttributeInit.MELEE_DAMAGE_PERCENT);
        if (meleeDamageAttribute == null) {
            return;
        }

        double percentBonus = meleeDamageAttribute.getValue();
        // A zero bonus skips the write entirely.
        if (percentBonus == 0.0D) {
            return;
        }

        // For example, 8 damage with 0.25 becomes 8 * 1.25 = 10, and -2 gives a multiplier of 0.
        float multiplier = Math.max(0.0F, 1.0F + (float) percentBonus);
        container.setNewDamage(Math.max(0.0F, incomingDamage * multiplier));
    }

    /**
     * Returns false when either entity is missing, when either is a projectile, or when they
     * differ, so damage dealt through another entity is excluded.
     */
    private static boolean isMeleeDamage(Entity attacker, Entity direct) {
        if (attacker == null || direct == null) {
            return false;
        }
        if (direct instanceof Projectile || attacker instanceof Projectile) {
            return false;
        }
        return direct == attacker;
    }
}
