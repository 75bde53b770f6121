/*
 * Draws a HUD bar that shows the player's current shield against its maximum, both read from
 * ClientShieldData. render first asks shouldShowShieldBar whether the player, the config switches
 * and the display mode allow drawing. It then takes the screen position from the configured anchor
 * plus offsets and calls renderBar, which lays out the bar, border and optional text in unscaled
 * units inside a translated and scaled pose. Every setting is read from ClientConfig on each call,
 * and nothing is kept between frames.
 */
package talvevio.attributecore.client.overlay;

import talvevio.attributecore.client.ClientShieldData;
import talvevio.attributecore.config.ClientConfig;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public final class ShieldOverlay {
    /**
     * Bar size is in unscaled units, and renderBar applies the configured scale to it, so at the
     * default 0.65 the bar covers 78 by 6.5 screen pixels.
     */
    public static final int BAR_WIDTH = 120;
    public static final int BAR_HEIGHT = 10;
    private static final int SCREEN_MARGIN = 20;
    private static final int HOTBAR_HEIGHT = 25;
    private static final int XP_BAR_Y = 32;

    private static final int BACKGROUND_COLOR = 0xAA101820;
    private static final int SHIELD_COLOR = 0xFF55D9FF;
    private static final int BORDER_COLOR = 0xFFBDEFFF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_OFFSET_Y = 1;

    public enum Anchor {
        HEALTH,
        ARMOR,
        XP,
        CENTER,

        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    public enum Display {
        NEVER,
        ALWAYS,
        WHEN_NOT_FULL
    }

    private ShieldOverlay() {
    }

    public static void render(GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;

        if (!shouldShowShieldBar(player)) {
            return;
        }

        double maxShield = ClientShieldData.getMaxShield();
        double currentShield = ClientShieldData.getCurrentShield();

        // This check runs again after the values are read because renderBar divides by maxShield.
        if (maxShield <= 0.0D) {
            return;
        }

        Anchor anchor = ClientConfig.getShieldHudAnchor();
        int offsetX = ClientConfig.getShieldHudOffsetX();
        int offsetY = ClientConfig.getShieldHudOffsetY();

        int barX = getBarX(anchor, screenWidth) + offsetX;
        // X is added but Y is subtracted, so a positive Y offset moves the bar up and a positive X
        // offset moves it right.
        int barY = getBarY(anchor, screenHeight) - offsetY;

        double scale = ClientConfig.getShieldHudScale();

        renderBar(minecraft, graphics, barX, barY, currentShield, maxShield, scale);
    }

    private static void renderBar(
            Minecraft minecraft,
            GuiGraphics graphics,
            int x,
            int y,
            double currentShield,
            double maxShield,
            double scale
    ) {
        // Pushing before the translate and scale, and popping at the end, keeps this transform
        // from reaching any HUD drawing done later.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0D);
        graphics.pose().scale((float) scale, (float) scale, 1.0F);

        // Clamping keeps the fill between none and the full width even when current is above max
        // or below zero; 30 of 40 gives 0.75, so 90 of 120 units are filled.
        float progress = (float) (currentShield / maxShield);
        progress = Mth.clamp(progress, 0.0F, 1.0F);

        int filledWidth = Math.round(BAR_WIDTH * progress);

        graphics.fill(0, 0, BAR_WIDTH, BAR_HEIGHT, BACKGROUND_COLOR);

        if (filledWidth > 0) {
            graphics.fill(0, 0, filledWidth, BAR_HEIGHT, SHIELD_COLOR);
        }

        drawBorder(graphics, 0, 0, BAR_WIDTH, BAR_HEIGHT, BORDER_COLOR);

        if (ClientConfig.isShieldHudTextVisible()) {
            String text = formatValue(currentShield) + "/" + formatValue(maxShield);
            int textWidth = minecraft.font.width(text);

            // The text is centred in the unscaled bar width, and the font width is measured in the
            // same scaled space, so the centring holds at any scale; true adds a drop shadow.
            graphics.drawString(
                    minecraft.font,
                    text,
                    (BAR_WIDTH - textWidth) / 2,
                    TEXT_OFFSET_Y,
                    TEXT_COLOR,
                    true
            );
        }

        graphics.pose().popPose();
    }

    /**
     * Returns false for a missing player, a spectator, a disabled HUD, mode NEVER or a max of zero
     * or less. ALWAYS then shows the bar, and WHEN_NOT_FULL shows it only while current is below
     * max, so a full or overfull shield hides it.
     */
    public static boolean shouldShowShieldBar(Player player) {
        if (player == null) {
            return false;
        }

        if (player.isSpectator()) {
            return false;
        }

        if (!ClientConfig.isShieldHudEnabled()) {
            return false;
        }

        Display display = ClientConfig.getShieldHudDisplay();

        if (display == Display.NEVER) {
            return false;
        }

        double maxShield = ClientShieldData.getMaxShield();

        if (maxShield <= 0.0D) {
            return false;
        }

        if (display == Display.ALWAYS) {
            return true;
        }

        double currentShield = ClientShieldData.getCurrentShield();
        return currentShield < maxShield;
    }

    private static int getBarX(Anchor anchor, int screenWidth) {
        return switch (anchor) {
            // Anchors tied to vanilla HUD elements are centred horizontally; a 320-wide screen
            // gives 160 - 60 = 100 before the offset.
            case HEALTH, ARMOR, XP, CENTER -> screenWidth / 2 - BAR_WIDTH / 2;

            case TOP_LEFT, BOTTOM_LEFT -> SCREEN_MARGIN;

            case TOP_RIGHT, BOTTOM_RIGHT -> screenWidth - SCREEN_MARGIN - BAR_WIDTH;
        };
    }

    private static int getBarY(Anchor anchor, int screenHeight) {
        return switch (anchor) {
            // On a 240-high screen this puts the bar's top edge at 240 - 39 - 10 - 12 = 179,
            // before the Y offset.
            case HEALTH -> screenHeight - 39 - BAR_HEIGHT - 12;
            case ARMOR -> screenHeight - 72;
            case XP -> screenHeight - XP_BAR_Y;

            case CENTER -> screenHeight - HOTBAR_HEIGHT - BAR_HEIGHT - SCREEN_MARGIN;

            case TOP_LEFT, TOP_RIGHT -> SCREEN_MARGIN;

            case BOTTOM_LEFT, BOTTOM_RIGHT -> screenHeight - SCREEN_MARGIN - BAR_HEIGHT;
        };
    }

    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Whole numbers print with no decimal, so 20.0 shows as 20. Other values get one decimal under
     * Locale.ROOT, so 12.34 shows as 12.3 with a dot in every locale.
     */
    private static String formatValue(double value) {
        if (value == Math.floor(value)) {
            return String.valueOf((int) value);
        }

        return String.format(Locale.ROOT, "%.1f", value);
    }
}
