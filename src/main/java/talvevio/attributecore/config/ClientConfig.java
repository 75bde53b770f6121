/*
 * Defines the client config spec for the shield HUD under the hud.shield section and gives each
 * value a getter that ShieldOverlay reads on every frame. Each getter catches any exception from
 * reading its value and returns a fixed fallback equal to that value's spec default. That way the
 * overlay keeps drawing with the defaults instead of failing when the config cannot be read.
 */
package talvevio.attributecore.config;

import talvevio.attributecore.client.overlay.ShieldOverlay;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue SHIELD_HUD_ENABLED;
    /**
     * The anchor and display options come from ShieldOverlay's enums, so a constant added there
     * becomes a valid config value. The allowed-values text in the comments below is written by
     * hand and does not update with the enum.
     */
    public static final ModConfigSpec.EnumValue<ShieldOverlay.Anchor> SHIELD_HUD_ANCHOR;
    public static final ModConfigSpec.EnumValue<ShieldOverlay.Display> SHIELD_HUD_DISPLAY;
    public static final ModConfigSpec.IntValue SHIELD_HUD_OFFSET_X;
    public static final ModConfigSpec.IntValue SHIELD_HUD_OFFSET_Y;
    public static final ModConfigSpec.DoubleValue SHIELD_HUD_SCALE;
    public static final ModConfigSpec.BooleanValue SHIELD_HUD_TEXT_VISIBLE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The two nested pushes place the keys at hud.shield, and the two pops below must match
        // them before build.
        builder.push("hud");
        builder.push("shield");

        SHIELD_HUD_ENABLED = builder
                .comment("Enable the shield HUD.")
                .define("enabled", true);

        SHIELD_HUD_ANCHOR = builder
                .comment(
                        "Shield HUD anchor position.",
                        "Allowed values: HEALTH, ARMOR, XP, CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT"
                )
                .defineEnum("anchor", ShieldOverlay.Anchor.HEALTH);

        SHIELD_HUD_DISPLAY = builder
                .comment(
                        "When the shield HUD is displayed.",
                        "Allowed values: NEVER, ALWAYS, WHEN_NOT_FULL"
                )
                .defineEnum("display", ShieldOverlay.Display.ALWAYS);

        // The default of -29 shifts the bar left of its anchor. ShieldOverlay adds X but subtracts
        // Y, so the default Y of -4 moves the bar 4 units down.
        SHIELD_HUD_OFFSET_X = builder
                .comment(
                        "Horizontal offset from the anchor.",
                        "Negative values move the HUD left.",
                        "Positive values move the HUD right."
                )
                .defineInRange("offset_x", -29, -500, 500);

        SHIELD_HUD_OFFSET_Y = builder
                .comment(
                        "Vertical offset from the anchor.",
                        "Positive values move the HUD up.",
                        "Negative values move the HUD down."
                )
                .defineInRange("offset_y", -4, -500, 500);

        // Scale multiplies the bar's 120 by 10 unit size, so the 0.5 lower bound keeps the bar at
        // least 60 by 5 on screen.
        SHIELD_HUD_SCALE = builder
                .comment("Shield HUD scale.")
                .defineInRange("scale", 0.65D, 0.5D, 3.0D);

        SHIELD_HUD_TEXT_VISIBLE = builder
                .comment("Show current/max shield text.")
                .define("text_visible", true);

        builder.pop();
        builder.pop();

        SPEC = builder.build();
    }

    private ClientConfig() {
    }

    /**
     * The fallbacks in these getters repeat the defaults defined above. Changing a default without
     * changing its fallback makes the HUD behave differently whenever reading fails.
     */
    public static boolean isShieldHudEnabled() {
        try {
            return SHIELD_HUD_ENABLED.get();
        } catch (Exception ignored) {
            return true;
        }
    }

    public static ShieldOverlay.Anchor getShieldHudAnchor() {
        try {
            return SHIELD_HUD_ANCHOR.get();
        } catch (Exception ignored) {
            return ShieldOverlay.Anchor.HEALTH;
        }
    }

    public static ShieldOverlay.Display getShieldHudDisplay() {
        try {
            return SHIELD_HUD_DISPLAY.get();
        } catch (Exception ignored) {
            return ShieldOverlay.Display.ALWAYS;
        }
    }

    public static int getShieldHudOffsetX() {
        try {
            return SHIELD_HUD_OFFSET_X.get();
        } catch (Exception ignored) {
            return -29;
        }
    }

    public static int getShieldHudOffsetY() {
        try {
            return SHIELD_HUD_OFFSET_Y.get();
        } catch (Exception ignored) {
            return -4;
        }
    }

    public static double getShieldHudScale() {
        try {
            return SHIELD_HUD_SCALE.get();
        } catch (Exception ignored) {
            return 0.65D;
        }
    }

    public static boolean isShieldHudTextVisible() {
        try {
            return SHIELD_HUD_TEXT_VISIBLE.get();
        } catch (Exception ignored) {
            return true;
        }
    }
}
