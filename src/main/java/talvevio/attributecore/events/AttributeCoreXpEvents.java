/*
 * Scales the experience a dying mob drops by the configured mob XP multiplier, passing the drop's
 * original amount through AttributeCoreXpUtils.calculateXP. The block-break listener is subscribed
 * but its body is empty, so broken blocks keep their XP.
 */
package talvevio.attributecore.events;

import talvevio.attributecore.config.AttributeCoreConfig;
import talvevio.attributecore.util.AttributeCoreXpUtils;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "attributecore")
public final class AttributeCoreXpEvents {
  private AttributeCoreXpEvents() {}

  @SubscribeEvent
  public static void onBlockBreak(BlockEvent.BreakEvent event) {
    // Block breaking does not change the dropped XP.
  }

  @SubscribeEvent
  public static void onMobDeath(LivingExperienceDropEvent event) {
    // The original amount is used rather than the current dropped amount, so a change made by an
    // earlier listener is replaced by the scaled original.
    final int xp = event.getOriginalExperience();
    event.setDroppedExperience(
      AttributeCoreXpUtils.calculateXP(xp, AttributeCoreConfig.MOB_XP_MULTIPLIER.get().doubleValue()));
  }
}
