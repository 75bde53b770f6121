/*
 * Replaces the critical-hit decision for player attacks with an attribute roll. The chance is the
 * attacker's chance minus the target's resistance, and the multiplier is 1 plus the bonus damage
 * reduced by the target's reduction. For melee, onCriticalHit rolls, sets the event's flag and
 * multiplier, and stores the roll in the attacker's persistent data. onLivingDamage then consumes
 * that roll only when the game tick and target id match, and adds a marker and effects. For
 * projectiles owned by a player, the roll happens at damage time and scales the damage directly.
 */
package talvevio.attributecore.events;

import talvevio.attributecore.attributes.defensive.CriticalStrikeDamageReductionHandler;
import talvevio.attributecore.attributes.defensive.CriticalStrikeResistanceHandler;
import talvevio.attributecore.attributes.offensive.CriticalStrikeBonusDamageHandler;
import talvevio.attributecore.attributes.offensive.CriticalStrikeChanceHandler;
import talvevio.attributecore.config.AttributeCoreConfig;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

@EventBusSubscriber(modid = "attributecore")
public final class CriticalHitHandler {

  /**
   * Impact marker keys written into the target's persistent data by markCriticalImpact; this class
   * writes them but never reads them.
   */
  private static final String CRIT_MARKER_TICK_KEY = "talvevio_crit_tick";
  private static final String CRIT_MARKER_ATTACKER_KEY = "talvevio_crit_attacker";
  private static final String CRIT_MARKER_DIRECT_KEY = "talvevio_crit_direct";
  private static final String CRIT_MARKER_TARGET_KEY = "talvevio_crit_target";
  private static final String CRIT_MARKER_CONSUMED_KEY = "talvevio_crit_consumed";

  /**
   * Keys on the attacker's persistent data that carry one pending melee roll from onCriticalHit to
   * onLivingDamage; clearPendingMeleeCrit always removes all five together.
   */
  private static final String PENDING_CRIT_TAG = "attributecore.pending_melee_crit";
  private static final String PENDING_CRIT_TIME_TAG = "attributecore.pending_melee_crit_time";
  private static final String PENDING_CRIT_TARGET_TAG = "attributecore.pending_melee_crit_target";
  private static final String PENDING_CRIT_FORCED_TAG = "attributecore.pending_melee_crit_forced";
  private static final String PENDING_CRIT_MULTIPLIER_TAG = "attributecore.pending_melee_crit_multiplier";

  private CriticalHitHandler() {
  }

  /**
   * Highest priority makes this set the hit flag and multiplier before lower-priority listeners
   * see the event.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void onCriticalHit(CriticalHitEvent event) {
    Player attacker = event.getEntity();
    Entity targetEntity = event.getTarget();
    // A non-living target drops any stale pending roll. If vanilla criticals are disallowed, the
    // hit is also forced non-critical with multiplier 1.
    if (!(targetEntity instanceof LivingEntity target)) {
      clearPendingMeleeCrit(attacker);
      if (!AttributeCoreConfig.ALLOW_VANILLA_CRITICALS.get()) {
        event.setCriticalHit(false);
        event.setDamageMultiplier(1.0f);
      }
      return;
    }

    boolean vanillaCritical = event.isVanillaCritical();
    CritData critData = rollCrit(attacker, target);
    // A miss is stored too, so a damage event in the same tick finds this roll instead of an older
    // one.
    storePendingMeleeCrit(attacker, target, critData);

    if (!critData.isCritical()) {
      // On a miss with vanilla criticals allowed, the event is left unchanged. A vanilla critical
      // is marked here because onLivingDamage only marks rolled criticals.
      if (AttributeCoreConfig.ALLOW_VANILLA_CRITICALS.get()) {
        if (vanillaCritical) {
          markCriticalImpact(target, attacker, attacker);
        }
        return;
      }
      event.setCriticalHit(false);
      event.setDamageMultiplier(1.0f);
      return;
    }

    event.setCriticalHit(true);
    // Worked example: bonus 0.5 against target reduction 0.2 gives 1 + 0.5 × 0.8 = 1.4, which
    // replaces the event's own multiplier.
    event.setDamageMultiplier((float) critData.multiplier());
  }

  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void onLivingDamage(LivingDamageEvent.Pre event) {
    DamageContainer container = event.getContainer();
    float incomingDamage = container.getNewDamage();
    // Zero or negative damage returns before anything is consumed, so a fully negated hit keeps
    // the pending melee roll and triggers no projectile roll.
    if (incomingDamage <= 0.0f) {
      return;
    }

    LivingEntity target = event.getEntity();
    Entity sourceEntity = container.getSource().getEntity();
    Entity directEntity = container.getSource().getDirectEntity();

    // Melee path. Damage is not rescaled here because the multiplier was already applied through
    // CriticalHitEvent; this step only consumes the stored roll and adds the marker and effects.
    if (sourceEntity instanceof Player attacker && !(directEntity instanceof Projectile)) {
      CritData critData = consumePendingMeleeCrit(attacker, target);
      if (critData != null && critData.isCritical()) {
        markCriticalImpact(target, attacker, directEntity);
        spawnCritFx(attacker, target, critData.forcedCrit(), critData.multiplier());
      }
      return;
    }

    // Projectile path: each hit rolls fresh and multiplies the current damage. For example, 6
    // damage with multiplier 1.4 becomes 8.4.
    if (directEntity instanceof Projectile projectile
        && projectile.getOwner() instanceof Player attacker) {
      CritData critData = rollCrit(attacker, target);
      if (!critData.isCritical()) {
        return;
      }
      container.setNewDamage(incomingDamage * (float) critData.multiplier());
      markCriticalImpact(target, attacker, projectile);
      spawnCritFx(attacker, target, critData.forcedCrit(), critData.multiplier());
    }
  }

  /**
   * Worked example: chance 0.3 against resistance 0.1 gives 0.2, clamped into 0..1, and a negative
   * resistance raises the chance. The multiplier is floored at 0, which it reaches when the
   * effective bonus is -1 or lower. This method always returns forcedCrit as false.
   */
  private static CritData rollCrit(Player attacker, LivingEntity target) {
    double chance = CriticalStrikeChanceHandler.getChance(attacker);
    double resistance = CriticalStrikeResistanceHandler.getResistance(target);
    double effectiveChance = Mth.clamp(chance - resistance, 0.0, 1.0);

    double bonusDamage = CriticalStrikeBonusDamageHandler.getBonusDamage(attacker);
    double damageReduction = CriticalStrikeDamageReductionHandler.getReduction(target);
    double effectiveBonusDamage = bonusDamage * (1.0 - damageReduction);
    double criticalMultiplier = Math.max(0.0, 1.0 + effectiveBonusDamage);

    // An effective chance of 1 crits without drawing a number. A chance of 0 never crits, because
    // nextDouble is never below 0.
    boolean critical = effectiveChance >= 1.0
        || ThreadLocalRandom.current().nextDouble() < effectiveChance;
    return new CritData(critical, false, criticalMultiplier);
  }

  /**
   * Overwrites any earlier marker on the target and resets its consumed flag to false; a null
   * direct entity is stored as id -1.
   */
  private static void markCriticalImpact(LivingEntity target, Player attacker, Entity directEntity) {
    CompoundTag tag = target.getPersistentData();
    tag.putLong(CRIT_MARKER_TICK_KEY, target.level().getGameTime());
    tag.putInt(CRIT_MARKER_ATTACKER_KEY, attacker.getId());
    tag.putInt(CRIT_MARKER_DIRECT_KEY, directEntity != null ? directEntity.getId() : -1);
    tag.putInt(CRIT_MARKER_TARGET_KEY, target.getId());
    tag.putBoolean(CRIT_MARKER_CONSUMED_KEY, false);
  }

  private static void storePendingMeleeCrit(Player attacker, LivingEntity target, CritData critData) {
    CompoundTag data = attacker.getPersistentData();
    data.putBoolean(PENDING_CRIT_TAG, critData.isCritical());
    data.putLong(PENDING_CRIT_TIME_TAG, attacker.level().getGameTime());
    data.putInt(PENDING_CRIT_TARGET_TAG, target.getId());
    data.putBoolean(PENDING_CRIT_FORCED_TAG, critData.forcedCrit());
    data.putDouble(PENDING_CRIT_MULTIPLIER_TAG, critData.multiplier());
  }

  /**
   * The stored roll is cleared before it is checked, so it is used at most once. A roll from
   * another tick, or one stored for another target id, is discarded and yields null.
   */
  private static CritData consumePendingMeleeCrit(Player attacker, LivingEntity target) {
    CompoundTag data = attacker.getPersistentData();
    long currentTime = attacker.level().getGameTime();
    if (!data.contains(PENDING_CRIT_TAG)) {
      return null;
    }

    boolean critical = data.getBoolean(PENDING_CRIT_TAG);
    long storedTime = data.getLong(PENDING_CRIT_TIME_TAG);
    int storedTargetId = data.getInt(PENDING_CRIT_TARGET_TAG);
    boolean forcedCrit = data.getBoolean(PENDING_CRIT_FORCED_TAG);
    double multiplier = data.getDouble(PENDING_CRIT_MULTIPLIER_TAG);
    clearPendingMeleeCrit(attacker);

    if (storedTime != currentTime || storedTargetId != target.getId()) {
      return null;
    }

    return new CritData(critical, forcedCrit, multiplier);
  }

  private static void clearPendingMeleeCrit(Player attacker) {
    CompoundTag data = attacker.getPersistentData();
    data.remove(PENDING_CRIT_TAG);
    data.remove(PENDING_CRIT_TIME_TAG);
    data.remove(PENDING_CRIT_TARGET_TAG);
    data.remove(PENDING_CRIT_FORCED_TAG);
    data.remove(PENDING_CRIT_MULTIPLIER_TAG);
  }

  private static void spawnCritFx(Player attacker, LivingEntity target, boolean forcedCrit,
      double critMultiplier) {
    // Effects run only on the server, where sendParticles and playSound reach nearby clients.
    if (!(attacker.level() instanceof ServerLevel serverLevel)) {
      return;
    }

    // Worked example: multiplier 1.4 gives max(6, 11) = 11 particles for a rolled crit, or max(8,
    // 16) = 16 when forced.
    int particleCount = forcedCrit
        ? Math.max(8, (int) (critMultiplier * 12.0))
        : Math.max(6, (int) (critMultiplier * 8.0));
    serverLevel.sendParticles(
        ParticleTypes.CRIT,
        target.getX(),
        target.getY() + target.getBbHeight() * 0.5,
        target.getZ(),
        particleCount,
        target.getBbWidth() * 0.5,
        target.getBbHeight() * 0.5,
        target.getBbWidth() * 0.5,
        0.1);
    // A null player argument sends the sound to every nearby player, including the attacker. A
    // forced crit plays at a lower pitch.
    serverLevel.playSound(
        null,
        target,
        SoundEvents.PLAYER_ATTACK_CRIT,
        SoundSource.PLAYERS,
        1.0f,
        forcedCrit ? 0.9f : 1.0f);
  }

  /**
   * multiplier is the whole damage factor, not the bonus; forcedCrit only changes the particle
   * count and the sound pitch.
   */
  private record CritData(boolean isCritical, boolean forcedCrit, double multiplier) {
  }
}
