package talvevio.attributecore.client.gui;

import talvevio.attributecore.config.AttributeDisplayConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForgeMod;

/**
 * Utility class for formatting AttributeInstance and delta values for display.
 * Supports config-based display type overrides via AttributeDisplayConfig.
 *
 * Automatically detects Apothic Attributes' PercentBasedAttribute interface when available.
 */
public class AttributeFormatter {
    /**
     * Map containing display type overrides from config.
     * Maps attribute registry names to display types (FLAT or PERCENT).
     */
    private static final Map<ResourceLocation, AttributeDisplayConfig.DisplayType> DISPLAY_OVERRIDES = new HashMap<>();

    /**
     * Replace all display type overrides with config values.
     */
    public static void applyConfigOverrides(Map<ResourceLocation, AttributeDisplayConfig.DisplayType> config) {
        // Entries are copied, so later changes to the passed map have no effect until the next
        // call; cleared first so removed overrides do not linger.
        DISPLAY_OVERRIDES.clear();
        DISPLAY_OVERRIDES.putAll(config);
    }

    /**
     * Determine the default display type for an attribute.
     * Used as fallback when config has no override.
     *
     * Logic:
     * - Movement Speed, Knockback Resistance and Swim Speed are PERCENT
     * - Apothic Attributes' PercentBasedAttribute instances display as PERCENT when detected via reflection
     * - All other attributes display as FLAT
     */
    public static AttributeDisplayConfig.DisplayType getDefaultDisplayType(Attribute attr) {
        if (attr == null) return AttributeDisplayConfig.DisplayType.FLAT;

        // Hardcoded special cases
        if (attr.equals(Attributes.MOVEMENT_SPEED.value())) {
            return AttributeDisplayConfig.DisplayType.PERCENT;
        }

        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attr);
        if (id != null) {
            if (Attributes.KNOCKBACK_RESISTANCE.is(id)) {
                return AttributeDisplayConfig.DisplayType.PERCENT;
            }
            if (NeoForgeMod.SWIM_SPEED.is(id)) {
                return AttributeDisplayConfig.DisplayType.PERCENT;
            }
        }

        // Check for Apothic Attributes PercentBasedAttribute interface
        if (isApothicPercent(attr)) {
            return AttributeDisplayConfig.DisplayType.PERCENT;
        }

        // Default to flat for all other attributes
        return AttributeDisplayConfig.DisplayType.FLAT;
    }

    /**
     * Format an AttributeInstance value for display.
     *
     * @param instance The attribute instance to format
     * @return A formatted string representation of the attribute value
     */
    public static String format(AttributeInstance instance) {
        // A null instance displays as "0" rather than failing.
        if (instance == null) return "0";
        return format(instance.getAttribute().value(), instance.getValue());
    }

    /**
     * Format an attribute value for display given the attribute type and value.
     *
     * @param attr The attribute type
     * @param value The value to format
     * @return A formatted string
     */
    public static String format(Attribute attr, double value) {
        // Without an attribute there is no id to look up, so flat formatting is used.
        if (attr == null) return formatFlat(value);

        // Get display type: config override takes priority, then default logic
        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attr);
        // Overrides are keyed by registry id; an attribute missing from the registry can only use
        // the default type.
        AttributeDisplayConfig.DisplayType displayType = id != null ? DISPLAY_OVERRIDES.get(id) : null;

        if (displayType == null || displayType == AttributeDisplayConfig.DisplayType.DEFAULT) {
            displayType = getDefaultDisplayType(attr);
        }

        if (displayType == AttributeDisplayConfig.DisplayType.PERCENT) {
            // Special handling for Movement Speed under percent display
            if (attr.equals(Attributes.MOVEMENT_SPEED.value())) {
                return formatMovementSpeedPercent(value);
            }
            return formatPercent(value);
        }

        // Default: flat display
        return formatFlat(value);
    }

    /**
     * Format a delta value (signed change) for display.
     *
     * @param attr The attribute type
     * @param baseValue The base value (for context)
     * @param delta The change in value
     * @return A formatted string with sign (e.g., "+5" or "+10%")
     */
    public static String formatDelta(Attribute attr, double baseValue, double delta) {
        if (attr == null) return formatSignedFlat(delta);

        // Get display type: config override takes priority, then default logic
        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attr);
        // Same precedence as format: config override first, then the default type.
        AttributeDisplayConfig.DisplayType displayType = id != null ? DISPLAY_OVERRIDES.get(id) : null;

        if (displayType == null || displayType == AttributeDisplayConfig.DisplayType.DEFAULT) {
            displayType = getDefaultDisplayType(attr);
        }

        if (displayType == AttributeDisplayConfig.DisplayType.PERCENT) {
            if (attr.equals(Attributes.MOVEMENT_SPEED.value())) {
                return formatMovementSpeedDeltaPercent(delta);
            }
            return formatSignedPercent(delta);
        }

        return formatSignedFlat(delta);
    }

    /**
     * Format a value as a flat (non-percentage) number.
     */
    private static String formatFlat(double value) {
        // Whole numbers print without decimals: 5.0 gives "5".
        if (value == (int) value) {
            return String.format("%d", (int) value);
        }
        // Two fixed decimals mean the regexes stop at the point: 1.5 gives "1.50", then "1.5";
        // 2.001 gives "2.00", then "2.", then "2".
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Format a value as a signed flat number (with +/- sign).
     */
    private static String formatSignedFlat(double value) {
        // Negative values already carry "-" from formatting; zero gets no sign.
        String sign = value > 0 ? "+" : "";
        if (value == (int) value) {
            return sign + String.format("%d", (int) value);
        }
        return sign + String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Format a value as a percentage (multiply by 100).
     * Example: 0.15 -> "15%"
     */
    private static String formatPercent(double value) {
        double percent = value * 100.0;
        // Floating error often skips the whole-number branch: 0.07 times 100 is 7.000000000000001,
        // formats as "7.0%", and the regexes reduce it to "7%".
        if (percent == Math.floor(percent)) {
            return String.format("%.0f%%", percent);
        }
        // One fixed decimal means "0+%" can only strip that digit: "12.5%" stays, "10.0%" becomes
        // "10%".
        return String.format(Locale.ROOT, "%.1f%%", percent).replaceAll("0+%", "%").replaceAll("\\.%", "%");
    }

    /**
     * Format a delta value as a signed percentage (with +/- sign).
     * Example: 0.15 -> "+15%"
     */
    private static String formatSignedPercent(double value) {
        double percent = value * 100.0;
        String sign = percent > 0 ? "+" : "";
        if (percent == Math.floor(percent)) {
            return sign + String.format("%.0f%%", percent);
        }
        return sign + String.format(Locale.ROOT, "%.1f%%", percent).replaceAll("0+%", "%").replaceAll("\\.%", "%");
    }

    /**
     * Format Movement Speed as a percentage relative to vanilla 0.1 movement speed.
     * 0.1 (vanilla) = 100%, 0.11 = 110%, etc.
     */
    private static String formatMovementSpeedPercent(double value) {
        final double VANILLA_MOVEMENT_SPEED = 0.1;
        double percent = (value / VANILLA_MOVEMENT_SPEED) * 100.0;
        if (percent == Math.floor(percent)) {
            return String.format("%.0f%%", percent);
        }
        return String.format(Locale.ROOT, "%.1f%%", percent).replaceAll("0+%", "%").replaceAll("\\.%", "%");
    }

    /**
     * Format a delta value for Movement Speed as a signed percentage.
     */
    private static String formatMovementSpeedDeltaPercent(double delta) {
        final double VANILLA_MOVEMENT_SPEED = 0.1;
        // Delta is scaled against the same 0.1 base: +0.01 shows as "+10%".
        double percent = (delta / VANILLA_MOVEMENT_SPEED) * 100.0;
        String sign = percent > 0 ? "+" : "";
        if (percent == Math.floor(percent)) {
            return sign + String.format("%.0f%%", percent);
        }
        return sign + String.format(Locale.ROOT, "%.1f%%", percent).replaceAll("0+%", "%").replaceAll("\\.%", "%");
    }

    /**
     * Returns whether the given attribute should be treated as percentage-based in UI.
     */
    public static boolean isPercentBased(AttributeInstance instance) {
        return instance != null && isPercentBased(instance.getAttribute().value());
    }

    /**
     * Returns whether the given attribute is percentage-based based on config or defaults.
     */
    public static boolean isPercentBased(Attribute attr) {
        if (attr == null) return false;

        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attr);
        AttributeDisplayConfig.DisplayType displayType = id != null ? DISPLAY_OVERRIDES.get(id) : null;

        // Same precedence as format: an override wins, otherwise the default type decides.
        if (displayType == AttributeDisplayConfig.DisplayType.PERCENT) return true;
        if (displayType == AttributeDisplayConfig.DisplayType.FLAT) return false;

        return getDefaultDisplayType(attr) == AttributeDisplayConfig.DisplayType.PERCENT;
    }

    /**
     * Returns a text color (RGB) for the attribute based on display type.
     * Percent-based attributes return green (0x55FF55), others white.
     */
    public static int getColor(AttributeInstance instance) {
        if (instance == null) return 0xFFFFFF;
        return isPercentBased(instance.getAttribute().value()) ? 0x55FF55 : 0xFFFFFF;
    }

    /**
     * Check if an attribute is a Apothic Attributes PercentBasedAttribute instance.
     * Uses reflection to avoid hard dependency on Apothic Attributes classes.
     */
    private static boolean isApothicPercent(Attribute attr) {
        try {
            // Try to load Apothic Attributes' PercentBasedAttribute interface
            Class<?> percentClass = Class.forName("dev.shadowsoffire.attributeslib.api.PercentBasedAttribute");
            return percentClass.isInstance(attr);
        } catch (ClassNotFoundException e) {
            // Apothic Attributes not available, return false
            return false;
        }
    }
}
