package talvevio.attributecore.util;

/**
 * Small helper methods for applying XP-related multipliers without duplicating the same math
 * across every mixin.
 *
 * Keeping the logic centralised makes it easier to review overflow/underflow behaviour.
 */
public final class AttributeCoreXpUtils {

    private AttributeCoreXpUtils() {
    }

    /**
     * Applies a multiplier to an original XP value. The amount is rounded to the nearest integer
     * before being clamped into the range 0 to Integer.MAX_VALUE.
     */
    public static int calculateXP(int originalAmount, double multiplier) {
        // Math.round yields a long, so products past int range clamp here instead of wrapping. A
        // NaN multiplier rounds to 0. Example: 10 * 1.25 = 12.5 rounds to 13.
        long multipliedAmount = Math.round(originalAmount * multiplier);

        if (multipliedAmount >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        if (multipliedAmount <= 0L) {
            return 0;
        }

        return (int) multipliedAmount;
    }

    /**
     * Applies an additive percentage bonus (e.g., +0.25 for +25% XP) to the original amount.
     */
    public static int applyPlayerXpGain(int originalAmount, double attributeValue) {
        // A bonus of -1.0 or lower floors the multiplier at 0, so the XP becomes 0 and never goes
        // negative. Example: +0.25 gives 1.25.
        double multiplier = Math.max(0.0D, 1.0D + attributeValue);
        return calculateXP(originalAmount, multiplier);
    }
}
