/*
 * Scales magic-type damage by the attacking player's magic percent attribute. The listener reads
 * the container's current damage and keeps only the five types in isMagicDamage. It then finds a
 * player through resolveAttackingPlayer and multiplies the damage by one plus the attribute value.
 * It listens at normal priority, so it scales damage that high-priority listeners on this event
 * have already adjusted.
 */
package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Applies {@code AttributeInit.MAGIC_DAMAGE_PERCENT} as a multiplicative percentage bonus
 * to magic damage dealt by the owning player.
 */
@EventBusSubscriber(modid = "attributecore")
public final class MagicDamagePercentHandler {
    private MagicDamagePercentHandler() {
    }

    @SubscribeEvent
    public static void onMagicDamage(LivingDamageEvent.Pre event) {
        DamageContainer container = event.getContainer();

        float incomingDamage = container.getNewDamage();
        if (incomingDamage <= 0.0F) return;

        DamageSource source = container.getSource();
        if (!isMagicDamage(source)) return;

        Player player = resolveAttackingPlayer(source);
        // Mobs and sources with no player behind them get no change.
        if (player == null) return;

        AttributeInstance magicDamageAttribute = player.getAttribute(AttributeInit.MAGIC_DAMAGE_PERCENT);
        if (magicDamageAttribute == null) return;

        double percentBonus = magicDamageAttribute.getValue();
        // A zero bonus skips the write entirely and leaves the container untouched.
        if (percentBonus == 0.0D) return;

        // The multiplier is floored at zero so very negative values cannot flip the sign: 10
        // damage with 0.3 gives 13, while -1.5 gives a multiplier of 0 and 0 damage.
        float multiplier = Math.max(0.0F, 1.0F + (float) percentBonus);
        container.setNewDamage(Math.max(0.0F, incomingDamage * multiplier));
    }

    /**
     * Tries the causing entity first, then the direct entity, accepting at each step a player or a
     * projectile owned by a player; returns null when none match.
     */
    private static Player resolveAttackingPlayer(DamageSource source) {
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) {
            return player;
        }

        if (attacker instanceof Projectile projectile && projectile.getOwner() instanceof Player player) {
            return player;
        }

        Entity direct = source.getDirectEntity();
        if (direct instanceof Player player) {
            return player;
        }

        if (direct instanceof Projectile projectile && projectile.getOwner() instanceof Player player) {
            return player;
        }

        return null;
    }

    /**
     * Wither and wither skull count as magic here; the physical percent handler keeps an identical
     * list to exclude the same types.
     */
    private static boolean isMagicDamage(DamageSource source) {
        return source.is(DamageTypes.MAGIC)
                || source.is(DamageTypes.INDIRECT_MAGIC)
                || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL);
    }
}
