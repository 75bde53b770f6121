/*
 * Draws a 300x220 container panel that shows three stats read from AttributeMenu and a scrolling
 * list built from the client player's syncable attributes. renderBg paints the panel in screen
 * coordinates. renderLabels draws in panel-relative coordinates: the title, the stats, and the
 * list, which is grouped under offensive, defensive and utility headings. The list is rebuilt on
 * every frame, and each frame also recomputes maxScroll. mouseScrolled clamps scrollOffset against
 * the maxScroll of the last drawn frame, and the next renderLabels clamps it again in case the
 * list has shrunk.
 */
package talvevio.attributecore.client.gui;

import talvevio.attributecore.menu.AttributeMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Inventory;

/**
 * Shows the stats synced through AttributeMenu and the client player's attributes, grouped by
 * category. The panel is drawn with fills; the attribute list scrolls with the mouse wheel.
 */
public class AttributeScreen extends AbstractContainerScreen<AttributeMenu> {
    /**
     * Height of every list row; it is also the pixel size of one scroll step.
     */
    private static final int LINE_HEIGHT = 10;
    private static final int MARGIN = 8;
    /**
     * The list starts below the stat rows at y 18, 28 and 38.
     */
    private static final int LIST_TOP = 52;
    /**
     * Panel-relative x where each attribute's value starts, leaving room for the indented name.
     */
    private static final int VALUE_X = 180;

    private static final int PANEL_COLOR = 0xE0101820;
    private static final int BORDER_COLOR = 0xFF55D9FF;
    private static final int TITLE_COLOR = 0xFFFFFF;
    private static final int STAT_COLOR = 0xAAAAAA;
    private static final int HEADING_COLOR = 0xFFD700;
    private static final int NAME_COLOR = 0xDDDDDD;
    private static final int POSITIVE_DELTA_COLOR = 0x55FF55;
    private static final int NEGATIVE_DELTA_COLOR = 0xFF5555;

    /**
     * Pixels the list is moved up; 0 shows the first line.
     */
    private int scrollOffset;
    /**
     * Largest allowed scrollOffset, written by renderLabels and read by mouseScrolled.
     */
    private int maxScroll;

    public AttributeScreen(AttributeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Set after super and before init, which centres leftPos and topPos on these sizes; on a
        // 320x240 screen both become 10.
        this.imageWidth = 300;
        this.imageHeight = 220;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int right = leftPos + imageWidth;
        int bottom = topPos + imageHeight;
        // The body is filled first and the four one-pixel edges are drawn over it; fill excludes
        // its right and bottom bounds, so each edge starts one pixel inside them.
        graphics.fill(leftPos, topPos, right, bottom, PANEL_COLOR);
        graphics.fill(leftPos, topPos, right, topPos + 1, BORDER_COLOR);
        graphics.fill(leftPos, bottom - 1, right, bottom, BORDER_COLOR);
        graphics.fill(leftPos, topPos, leftPos + 1, bottom, BORDER_COLOR);
        graphics.fill(right - 1, topPos, right, bottom, BORDER_COLOR);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, TITLE_COLOR, false);

        // Ticks to minutes at 20 ticks per second; for example 73200 ticks is 3660 seconds, or 61
        // minutes, shown as "1h 1m".
        long playMinutes = menu.getPlayTimeTicks() / 20L / 60L;
        drawStat(graphics, "screen.attributecore.deaths", String.valueOf(menu.getDeaths()), 18);
        drawStat(graphics, "screen.attributecore.play_time", (playMinutes / 60L) + "h " + (playMinutes % 60L) + "m", 28);
        drawStat(graphics, "screen.attributecore.world_days", String.valueOf(menu.getWorldDays()), 38);

        List<Line> lines = buildLines();
        // 220 - 8 - 52 = 160 pixels, so 16 rows fit.
        int visibleHeight = imageHeight - MARGIN - LIST_TOP;
        // For example, 25 lines take 250 pixels, which gives a maxScroll of 90; a list that fits
        // gives 0.
        maxScroll = Math.max(0, lines.size() * LINE_HEIGHT - visibleHeight);
        scrollOffset = Math.min(scrollOffset, maxScroll);

        // Lines scrolled above the list or past the panel's bottom edge are not drawn.
        int y = LIST_TOP - scrollOffset;
        for (Line line : lines) {
            // Only rows lying wholly inside the window are drawn, so a partly visible row at
            // either edge is hidden.
            if (y >= LIST_TOP && y + LINE_HEIGHT <= LIST_TOP + visibleHeight) {
                drawLine(graphics, line, y);
            }
            y += LINE_HEIGHT;
        }
    }

    private void drawStat(GuiGraphics graphics, String key, String value, int y) {
        graphics.drawString(font, Component.translatable(key).getString() + ": " + value, MARGIN, y, STAT_COLOR, false);
    }

    /**
     * A null instance marks a heading, drawn flush left in gold; attribute names are indented 6
     * pixels under it.
     */
    private void drawLine(GuiGraphics graphics, Line line, int y) {
        if (line.instance() == null) {
            graphics.drawString(font, line.label(), MARGIN, y, HEADING_COLOR, false);
            return;
        }
        AttributeInstance instance = line.instance();
        Attribute attribute = instance.getAttribute().value();
        graphics.drawString(font, line.label(), MARGIN + 6, y, NAME_COLOR, false);
        String value = AttributeFormatter.format(instance);
        // drawString returns the x where the text ended, which lets the delta follow the value
        // with a 4-pixel gap.
        int valueEnd = graphics.drawString(font, value, VALUE_X, y, AttributeFormatter.getColor(instance), false);

        // Value minus base is the net effect of the modifiers; the small threshold keeps rounding
        // noise from showing as a zero delta.
        double delta = instance.getValue() - instance.getBaseValue();
        if (Math.abs(delta) > 1.0E-9) {
            String deltaText = "(" + AttributeFormatter.formatDelta(attribute, instance.getBaseValue(), delta) + ")";
            graphics.drawString(font, deltaText, valueEnd + 4, y, delta > 0 ? POSITIVE_DELTA_COLOR : NEGATIVE_DELTA_COLOR, false);
        }
    }

    /**
     * One heading per category with at least one attribute, followed by that category's attributes
     * sorted by name.
     */
    private List<Line> buildLines() {
        List<Line> lines = new ArrayList<>();
        // With no player the list is empty, so maxScroll becomes 0.
        if (minecraft.player == null) {
            return lines;
        }
        // Headings appear in this fixed order; an attribute whose category is not one of these
        // three is never listed.
        AttributeCategories.Category[] order = {
                AttributeCategories.Category.OFFENSIVE,
                AttributeCategories.Category.DEFENSIVE,
                AttributeCategories.Category.UTILITY
        };
        for (AttributeCategories.Category category : order) {
            List<Line> entries = new ArrayList<>();
            // Every syncable attribute is scanned once per category, on every frame.
            for (AttributeInstance instance : minecraft.player.getAttributes().getSyncableAttributes()) {
                if (AttributeCategories.getCategory(instance.getAttribute().value()) == category) {
                    String name = Component.translatable(instance.getAttribute().value().getDescriptionId()).getString();
                    entries.add(new Line(name, instance));
                }
            }
            if (entries.isEmpty()) {
                continue;
            }
            // Rows are sorted by their translated name, using case-sensitive String order, so the
            // order follows the current language.
            entries.sort(Comparator.comparing(Line::label));
            // The heading is added only after the empty check, so categories without attributes
            // leave no heading.
            lines.add(new Line(Component.translatable(category.getTranslationKey()).getString(), null));
            lines.addAll(entries);
        }
        return lines;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Positive scrollY (wheel up) lowers the offset and shows earlier lines; scrollY -15 moves
        // down 150 pixels, limited to the range 0 to maxScroll.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) Math.round(scrollY * LINE_HEIGHT)));
        return true;
    }

    /** A heading when instance is null, otherwise one attribute. */
    private record Line(String label, AttributeInstance instance) {
    }
}
