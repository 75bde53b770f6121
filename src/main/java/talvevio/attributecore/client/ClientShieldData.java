/*
 * Static holder for one client-side shield reading: setShield replaces the current and max values
 * together, and clear resets both to zero.
 */
package talvevio.attributecore.client;

/**
 * Client-side storage for shield data.
 */
public final class ClientShieldData {
    private static double currentShield = 0.0;
    private static double maxShield = 0.0;
    
    private ClientShieldData() {}
    
    /**
     * Negative inputs are clamped, so setShield(-3, 10) stores 0 and 10.
     */
    public static void setShield(double current, double max) {
        currentShield = Math.max(0, current);
        maxShield = Math.max(0, max);
    }
    
    public static double getCurrentShield() {
        return currentShield;
    }
    
    public static double getMaxShield() {
        return maxShield;
    }
    
    public static boolean hasShield() {
        return maxShield > 0;
    }
    
    public static void clear() {
        currentShield = 0.0;
        maxShield = 0.0;
    }
}
