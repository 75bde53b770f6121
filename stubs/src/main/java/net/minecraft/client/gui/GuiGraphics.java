// Stand-in for Minecraft 1.21.1: paints GUI fills and text into an ARGB image through a pose stack, and keeps the strings it drew.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> drawnTexts = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        // A fill covers the pixels whose centres it holds, as the game's rasterizer does, also under a scaling pose.
        this.graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    public PoseStack pose() {
        return pose;
    }

    public BufferedImage getImage() {
        return image;
    }

    public List<DrawnText> getDrawnTexts() {
        return drawnTexts;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setTransform(pose.last());
        graphics.setColor(new Color(color, true));
        graphics.fill(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** Colours without alpha are drawn opaque, as the game does. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        graphics.setTransform(pose.last());
        graphics.setFont(font.awtFont());
        int baseline = y + font.lineHeight - 2;
        if (dropShadow) {
            graphics.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            graphics.drawString(text, x + 1, baseline + 1);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, baseline);
        Point2D at = pose.last().transform(new Point2D.Double(x, y), null);
        drawnTexts.add(new DrawnText(text, (int) Math.round(at.getX()), (int) Math.round(at.getY()), argb & 0xFFFFFF));
        return x + font.width(text);
    }

    /** A string as it landed on the screen, with its RGB colour. */
    public record DrawnText(String text, int x, int y, int color) {
    }
}
