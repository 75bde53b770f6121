package talvevio.attributecore.attributes.offensive;

import talvevio.attributecore.init.AttributeInit;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "attributecore")
public final class ArmorPierceHandler {
    /**
     * Armor score at which the full MAX_RPG_REDUCTION applies. Any higher score is capped there.
     */
    private static final double ARMOR_SCALE = 3000.0D;
    // Maximum fraction of damage that RPG armor can remove (0–1)
    private static final double MAX_RPG_REDUCTION = 0.85D;
    // Lowest damage factor the armor formula can produce
    private static final double MIN_DAMAGE_FACTOR = 0.15D;
    // Reduction that always remains; pierce that meets or exceeds the armor score leaves only this
    private static final double MIN_REDUCTION_WHEN_PIERCE = 0.10D;
    // Bonus damage factor per point of pierce, in percent, applied on top of the formula
    private static final double PIERCE_FLAT_PER_POINT = 0.05D;

    private static final ResourceLocation ARMOR_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "attributecore",
            "armor_score"
    );

    private ArmorPierceHandler() {
    }

    /**
     * Applies to any damage from a living source against a target with positive armor score. The
     * attacker's pierce is read even when the target has no armor.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        float originalDamage = event.getContainer().getNewDamage();
        if (originalDamage <= 0.0F) {
            return;
        }

        DamageSource source = event.getContainer().getSource();
        LivingEntity target = event.getEntity();
        if (!(source.getEntity() instanceof LivingEntity attacker)) {
            return;
        }

        double armorScore = getAttributeValue(target, AttributeInit.ARMOR_SCORE);
        double pierce = getAttributeValue(attacker, AttributeInit.PIERCE);
        if (armorScore <= 0.0D) {
            return;
        }

        double damageFactor = calculateDamageFactor(armorScore, pierce);
        event.getContainer().setNewDamage(Math.max(0.0F, originalDamage * (float) damageFactor));
    }

    private static double getAttributeValue(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance != null ? instance.getValue() : 0.0D;
    }

    /**
     * Example: armor 1500, pierce 0 gives ratio 0.5, reduction 0.425 and factor 0.575. With pierce
     * 500 the difference is 1000, the reduction is about 0.283 and the bonus 0.25, so the factor
     * would be about 0.967 and is held at 0.9, what pierce equal to the armor gives. The result always
     * stays in 0.15..0.9.
     */
    private static double calculateDamageFactor(double armorScore, double pierce) {
        if (pierce >= armorScore) {
            // Full RPG armor bypass, but a 10% reduction remains
            return 0.9;
        }

        double difference = armorScore - pierce;
        double reductionRatio = Math.min(difference / ARMOR_SCALE, 1.0D);
        double rpgReduction = reductionRatio * MAX_RPG_REDUCTION;
        double pierceBonus = pierce * PIERCE_FLAT_PER_POINT * 0.01D;
        double damageFactor = 1.0D - rpgReduction + pierceBonus;
        return Math.max(MIN_DAMAGE_FACTOR, Math.min(1.0D - MIN_REDUCTION_WHEN_PIERCE, damageFactor));
    }

    /**
     * The fixed modifier ID makes each call replace the previous armor score value instead of
     * stacking.
     */
    public static void updateArmorScore(ServerPlayer player, double value) {
        AttributeInstance instance = player.getAttribute(AttributeInit.ARMOR_SCORE);
        if (instance == null) {
            return;
        }
        instance.addOrReplacePermanentModifier(new AttributeModifier(ARMOR_MODIFIER_ID, value, AttributeModifier.Operation.ADD_VALUE));
    }
}
