// Stand-in for Minecraft 1.21.1: the GUI font, measured as GuiGraphics draws it (AWT).
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public final int lineHeight = 9;
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private FontMetrics metrics;

    public java.awt.Font awtFont() {
        return awtFont;
    }

    /**
     * Widths come from AWT sans-serif metrics, not the game's own glyphs.
     */
    public int width(String text) {
        if (metrics == null) {
            Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            metrics = graphics.getFontMetrics(awtFont);
            graphics.dispose();
        }
        return metrics.stringWidth(text);
    }
}
