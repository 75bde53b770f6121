/*
 * Client integration tests driven by Host, which boots the game once, joins players, advances
 * ticks, presses keys and captures each frame as drawn texts and an image. They check the
 * attribute screen's synced stats and layout, the creation, parsing and reload of the display
 * config file, formatting in a decimal-comma locale, the shield HUD, the fire overlay cancel, the
 * fire animation mixin setup and extra jumps. Tests that change global state (display file, client
 * config values, default locale, world day time) put it back in finally blocks so later tests
 * start from the defaults.
 */
package talvevio.attributecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import talvevio.attributecore.attributes.defensive.ShieldHandler;
import talvevio.attributecore.client.ModKeyBindings;
import talvevio.attributecore.client.gui.AttributeCategories;
import talvevio.attributecore.client.gui.AttributeFormatter;
import talvevio.attributecore.client.gui.AttributeScreen;
import talvevio.attributecore.client.overlay.ShieldOverlay;
import talvevio.attributecore.config.AttributeDisplayConfig;
import talvevio.attributecore.config.ClientConfig;
import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.menu.AttributeMenu;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Attribute screen, display config, reload command, shield HUD, fire overlay and animation, extra jumps. */
class ClientTest {
    /**
     * The display override file that these tests delete, rewrite and regenerate through
     * AttributeDisplayConfig.
     */
    private static final Path DISPLAY_FILE =
            FMLPaths.CONFIGDIR.get().resolve("talvevio").resolve("Attributecore").resolve("attribute_display.json");

    @BeforeAll
    static void boot() {
        // One boot serves every test in the class.
        Host.boot();
    }

    @Test
    void keyKOpensTheAttributeScreenWithTheServersStats() {
        ServerPlayer player = Host.join("Screen");
        long dayTime = Host.level().getDayTime();
        try {
            // The 1000 damage kills the player, which makes the death count asserted below 1; the
            // health is then reset.
            player.hurt(player.damageSources().generic(), 1000.0F);
            player.setHealth(20.0F);
            // 50000 ticks holds two whole 24000-tick days, which is why the menu is expected to
            // report 2.
            Host.level().setDayTime(50000L);
            // This is a transient modifier of +0.25 on a base of zero, so the screen must show 25%
            // with a +25% delta.
            player.getAttribute(AttributeInit.CRITICAL_STRIKE_CHANCE).addOrUpdateTransientModifier(new AttributeModifier(
                    ResourceLocation.fromNamespaceAndPath("attributecore", "test"), 0.25, AttributeModifier.Operation.ADD_VALUE));
            // An hour and a minute: more than a 16-bit data slot holds.
            player.getStats().increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 72000);
            // These ticks add 1200 more to the play time, so the total is about 73200 ticks, which
            // renders as 1h 1m.
            Host.tick(1200);
            Host.press(ModKeyBindings.ATTR_SCREEN);
            Host.tick();

            AttributeScreen screen = assertInstanceOf(AttributeScreen.class, Minecraft.getInstance().screen);
            AttributeMenu menu = screen.getMenu();
            assertEquals(1, menu.getDeaths());
            assertEquals(player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)), menu.getPlayTimeTicks());
            assertEquals(2L, menu.getWorldDays());
            Host.tick();
            // Checked again one tick later to show that the menu follows the live stat instead of
            // keeping a copy taken when the screen opened.
            assertEquals(player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)), menu.getPlayTimeTicks());

            GuiGraphics frame = Host.frame();
            List<GuiGraphics.DrawnText> texts = new ArrayList<>(frame.getDrawnTexts());
            // Positions include the panel offset of 10: the title sits at 8+10, and the stats at x
            // 18 with y 18+10, 28+10 and 38+10.
            assertTrue(texts.contains(new GuiGraphics.DrawnText("Attributes", 18, 16, 0xFFFFFF)));
            assertTrue(texts.contains(new GuiGraphics.DrawnText("Deaths: 1", 18, 28, 0xAAAAAA)));
            assertTrue(texts.contains(new GuiGraphics.DrawnText("Play time: 1h 1m", 18, 38, 0xAAAAAA)));
            assertTrue(texts.contains(new GuiGraphics.DrawnText("World days: 2", 18, 48, 0xAAAAAA)));
            // The first list row sits at LIST_TOP 52 plus 10 while the list is not scrolled.
            assertTrue(texts.contains(new GuiGraphics.DrawnText("Offensive", 18, 62, 0xFFD700)));
            // The value column is VALUE_X 180 plus the offset of 10.
            assertTrue(texts.contains(new GuiGraphics.DrawnText("50%", 190, lineY(texts, "Critical Strike Bonus Damage"), 0x55FF55)));
            // A modifier on the server reaches the client: value and signed delta after it, green.
            int y = lineY(texts, "Critical Strike Chance");
            assertTrue(texts.contains(new GuiGraphics.DrawnText("25%", 190, y, 0x55FF55)));
            // The delta starts 4 pixels after the end of the value text.
            int deltaX = 190 + Minecraft.getInstance().font.width("25%") + 4;
            assertTrue(texts.contains(new GuiGraphics.DrawnText("(+25%)", deltaX, y, 0x55FF55)));
            // Each call scrolls 150 pixels down, clamped at maxScroll, and the texts from every
            // frame are collected so that headings scrolled into view are found.
            for (int i = 0; i < 5; i++) {
                screen.mouseScrolled(0, 0, 0, -15);
                texts.addAll(Host.frame().getDrawnTexts());
            }
            assertTrue(texts.stream().anyMatch(t -> t.text().equals("Defensive") && t.color() == 0xFFD700));
            assertTrue(texts.stream().anyMatch(t -> t.text().equals("Utility") && t.color() == 0xFFD700));
        } finally {
            // World time is shared with other tests, so it is restored.
            Host.level().setDayTime(dayTime);
            Host.leave(player);
        }
    }

    @Test
    void displayConfigIsWrittenFromTheDefaultAndAppliesGoodLinesOnly() throws IOException {
        Locale locale = Locale.getDefault();
        try {
            // With no file present, loadOrCreate has to write one from the bundled default.
            Files.deleteIfExists(DISPLAY_FILE);
            AttributeDisplayConfig.loadOrCreate();
            List<String> written = readFile();
            List<String> bundled;
            try (InputStream in = getClass().getResourceAsStream("/assets/attributecore/default_attribute_display.json")) {
                bundled = strings(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
            Set<String> ids = new HashSet<>();
            // An attribute id is the text before the first '|'.
            bundled.forEach(line -> ids.add(line.substring(0, line.indexOf('|'))));
            assertTrue(written.containsAll(bundled));
            assertTrue(written.contains("minecraft:generic.movement_speed|UTILITY|PERCENT"));
            assertTrue(written.contains("minecraft:generic.max_health|UTILITY|FLAT"));
            // The written file holds every bundled line plus one generated line for each
            // registered attribute that has no bundled line.
            assertEquals(bundled.size() + BuiltInRegistries.ATTRIBUTE.size() - ids.size(), written.size());
            List<String> sorted = new ArrayList<>(written);
            // The file is expected to be written in case-insensitive sorted order.
            sorted.sort(String::compareToIgnoreCase);
            assertEquals(sorted, written);
            // Under the bundled default, evasion shows as a percent and movement speed 0.11 as
            // 110%.
            assertEquals("15%", AttributeFormatter.format(AttributeInit.EVASION.get(), 0.15));
            assertEquals("110%", AttributeFormatter.format(Attributes.MOVEMENT_SPEED.value(), 0.11));
            assertEquals(AttributeCategories.Category.DEFENSIVE, AttributeCategories.getCategory(AttributeInit.EVASION.get()));

            // Names match without regard to case in any locale; DEFAULT keeps the built-in type.
            Locale.setDefault(Locale.forLanguageTag("tr-TR"));
            // Turkish case mapping changes 'i' and 'I', so this locale catches matching that
            // depends on the default locale. The file mixes lines that should apply (lower case,
            // padded spaces, DEFAULT) with malformed ones: a missing field, an empty type, an
            // unknown category, an unknown type and an id containing a space and a capital.
            Files.writeString(DISPLAY_FILE, """
                    ["attributecore:evasion|offensive|flat", "attributecore:magic_find| DEFENSIVE |PERCENT",
                     "minecraft:generic.movement_speed|UTILITY|DEFAULT",
                     "attributecore:accuracy|DEFENSIVE", "a|b|", "attributecore:life_steal|BOGUS|FLAT",
                     "attributecore:stealth|UTILITY|WIDE", "Bad Id|UTILITY|FLAT"]""");
            AttributeDisplayConfig.loadOrCreate();
            assertEquals(AttributeCategories.Category.OFFENSIVE, AttributeCategories.getCategory(AttributeInit.EVASION.get()));
            // As FLAT, evasion prints the plain number.
            assertEquals("0.15", AttributeFormatter.format(AttributeInit.EVASION.get(), 0.15));
            assertEquals(AttributeCategories.Category.DEFENSIVE, AttributeCategories.getCategory(AttributeInit.MAGIC_FIND.get()));
            assertEquals("15%", AttributeFormatter.format(AttributeInit.MAGIC_FIND.get(), 0.15));
            assertEquals("110%", AttributeFormatter.format(Attributes.MOVEMENT_SPEED.value(), 0.11));
            // Skipped lines stay in the file; their attributes get a line from the previous load's category.
            written = readFile();
            assertTrue(written.containsAll(List.of("a|b|", "attributecore:accuracy|DEFENSIVE", "attributecore:life_steal|BOGUS|FLAT")));
            // Accuracy's own line was malformed, so a complete OFFENSIVE FLAT line is appended
            // beside it.
            assertTrue(written.contains("attributecore:accuracy|OFFENSIVE|FLAT"));
            assertEquals(AttributeCategories.Category.OFFENSIVE, AttributeCategories.getCategory(AttributeInit.LIFE_STEAL.get()));
            assertEquals("0.15", AttributeFormatter.format(AttributeInit.LIFE_STEAL.get(), 0.15));
        } finally {
            Locale.setDefault(locale);
            // Locale and overrides are global and must not leak into other tests.
            restoreDisplayConfig();
        }
    }

    @Test
    void formatterTrimsDecimalsInADecimalCommaLocale() {
        Locale locale = Locale.getDefault();
        try {
            // The German locale uses a decimal comma; the expected strings still use a dot and
            // drop trailing zeros, so 2.001 prints as "2".
            Locale.setDefault(Locale.GERMANY);
            assertEquals("7%", AttributeFormatter.format(AttributeInit.EVASION.get(), 0.07));
            // Deltas carry an explicit sign.
            assertEquals("+7%", AttributeFormatter.formatDelta(AttributeInit.EVASION.get(), 0.0, 0.07));
            assertEquals("110%", AttributeFormatter.format(Attributes.MOVEMENT_SPEED.value(), 0.11));
            assertEquals("2", AttributeFormatter.format(Attributes.ARMOR.value(), 2.001));
            assertEquals("+1.5", AttributeFormatter.formatDelta(Attributes.ARMOR.value(), 0.0, 1.5));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void reloadDisplayCommandAppliesAnEditedFile() throws Exception {
        ServerPlayer player = Host.newPlayer("Reloader");
        Attribute bonus = AttributeInit.CRITICAL_STRIKE_BONUS_DAMAGE.get();
        try {
            assertEquals("50%", AttributeFormatter.format(bonus, 0.5));
            // Only this one line changes, from OFFENSIVE PERCENT to UTILITY FLAT, so the test can
            // tell the reload took effect.
            Files.writeString(DISPLAY_FILE, Files.readString(DISPLAY_FILE).replace(
                    "attributecore:critical_strike_bonus_damage|OFFENSIVE|PERCENT", "attributecore:critical_strike_bonus_damage|UTILITY|FLAT"));
            // The command reports success with 1 and sends the confirmation as the player's first
            // message.
            assertEquals(1, Host.runCommand(player, "/attributecore reloadDisplay"));
            assertEquals("AttributeCore display config reloaded.", player.getReceivedMessages().get(0).getString());
            assertEquals("0.5", AttributeFormatter.format(bonus, 0.5));
            assertEquals(AttributeCategories.Category.UTILITY, AttributeCategories.getCategory(bonus));

            // A file that is not a JSON array of strings is logged and the previous settings stay.
            for (String broken : List.of("[\"attributecore:evasion|OFFENSIVE|FLAT\"", "{\"entries\": 1}")) {
                Files.writeString(DISPLAY_FILE, broken);
                assertEquals(1, Host.runCommand(player, "/attributecore reloadDisplay"));
                assertEquals("0.5", AttributeFormatter.format(bonus, 0.5));
                assertEquals(AttributeCategories.Category.UTILITY, AttributeCategories.getCategory(bonus));
            }
        } finally {
            Host.leave(player);
            restoreDisplayConfig();
        }
    }

    @Test
    void shieldBarShowsTheSyncedShieldAndHidesWhenItShould() {
        ServerPlayer player = Host.join("Shielded");
        try {
            // Max and current shield are both 10, so the 5 generic damage leaves 5 of 10, which is
            // synced to the client on the next tick.
            player.getAttribute(AttributeInit.SHIELD).setBaseValue(10.0);
            ShieldHandler.setCurrentShield(player.getPersistentData(), 10.0, 10.0);
            player.hurt(player.damageSources().generic(), 5.0F);
            Host.tick();

            GuiGraphics.DrawnText text = Host.frame().getDrawnTexts().get(0);
            assertEquals("5/10", text.text());
            // The text is centred over the 120-pixel bar using integer division, then scaled by
            // 0.65 and added to the bar's left edge at x 71.
            assertEquals(71 + Math.round((120 - Minecraft.getInstance().font.width("5/10")) / 2 * 0.65F), text.x());
            assertEquals(184, text.y());
            assertEquals(0xFFFFFF, text.color());
            // Without the text: the 120x10 bar at scale 0.65 covers x 71 to 148 and y 183 to 188, border, fill, background.
            ClientConfig.SHIELD_HUD_TEXT_VISIBLE.set(false);
            BufferedImage image = Host.frame().getImage();
            // The pixels one step outside each side of the bar are fully transparent.
            assertEquals(0, image.getRGB(70, 186) | image.getRGB(149, 186) | image.getRGB(100, 182) | image.getRGB(100, 189));
            for (int x = 71; x <= 148; x++) {
                int pixel = image.getRGB(x, 186);
                assertEquals(0xFFBDEFFF, image.getRGB(x, 183));
                // Row 183 is the top border all the way across. On row 186 the end columns are
                // border, columns up to 109 are fill (5/10 of the span), and for the rest only the
                // alpha of the background is compared.
                assertEquals(x == 71 || x == 148 ? 0xFFBDEFFF : x < 110 ? 0xFF55D9FF : 0xAA000000, x > 71 && x >= 110 && x < 148 ? pixel & 0xFF000000 : pixel);
            }
            ClientConfig.SHIELD_HUD_TEXT_VISIBLE.set(null);

            // NEVER hides both the bar and the text.
            ClientConfig.SHIELD_HUD_DISPLAY.set(ShieldOverlay.Display.NEVER);
            assertBlank(Host.frame());
            // WHEN_NOT_FULL shows the bar at 5/10 and hides it once a refill to 10/10 has synced.
            ClientConfig.SHIELD_HUD_DISPLAY.set(ShieldOverlay.Display.WHEN_NOT_FULL);
            assertFalse(Host.frame().getDrawnTexts().isEmpty());
            ShieldHandler.setCurrentShield(player.getPersistentData(), 10.0, 10.0);
            Host.tick();
            assertBlank(Host.frame());
            ClientConfig.SHIELD_HUD_DISPLAY.set(null);

            // Spectator mode hides the bar, and returning to survival shows it again.
            player.setGameMode(GameType.SPECTATOR);
            Host.tick();
            assertBlank(Host.frame());
            player.setGameMode(GameType.SURVIVAL);
            Host.tick();
            assertFalse(Host.frame().getDrawnTexts().isEmpty());
            // A max shield of 0 also hides it.
            player.getAttribute(AttributeInit.SHIELD).setBaseValue(0.0);
            Host.tick();
            assertBlank(Host.frame());
        } finally {
            // Client config values are global, so both are reset even when an assert fails.
            ClientConfig.SHIELD_HUD_DISPLAY.set(null);
            ClientConfig.SHIELD_HUD_TEXT_VISIBLE.set(null);
            Host.leave(player);
        }
    }

    @Test
    void fireOverlayIsCancelledOnlyWithFireResistance() {
        ServerPlayer player = Host.join("Burning");
        try {
            Host.tick();
            // The event is cancelled only for FIRE and only while fire resistance is active.
            assertFalse(postOverlay(RenderBlockScreenEffectEvent.OverlayType.FIRE));
            // The effect arguments are amplifier 0, not ambient, and visible with an icon.
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600, 0, false, true, true));
            Host.tick();
            assertTrue(postOverlay(RenderBlockScreenEffectEvent.OverlayType.FIRE));
            assertFalse(postOverlay(RenderBlockScreenEffectEvent.OverlayType.WATER));
        } finally {
            Host.leave(player);
        }
    }

    @Test
    void fireAnimationMixinIsAClientMixinOfAnEntityMethod() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        JsonElement config;
        try (InputStream in = loader.getResourceAsStream("attributecore.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        // The mixin must be listed only under the client list, since the common list is expected
        // to be empty.
        assertTrue(strings(config.getAsJsonObject().get("client")).contains("client.EntityFireAnimationMixin"));
        assertTrue(strings(config.getAsJsonObject().get("mixins")).isEmpty());
        String pkg = config.getAsJsonObject().get("package").getAsString();
        try (InputStream in = loader.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            // The mods.toml must point at the same mixin config.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("config=\"attributecore.mixins.json\""));
        }
        String mixin;
        try (InputStream in = loader.getResourceAsStream((pkg + ".client.EntityFireAnimationMixin").replace('.', '/') + ".class")) {
            // ISO-8859-1 maps each byte of the class file to one char, so the Entity descriptor
            // and method name can be searched as text.
            mixin = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        assertTrue(mixin.contains("Lnet/minecraft/world/entity/Entity;") && mixin.contains("displayFireAnimation"));
        // getMethod finds only public methods, so this confirms the target is public, takes no
        // arguments and returns boolean.
        assertEquals(boolean.class, Entity.class.getMethod("displayFireAnimation").getReturnType());
    }

    @Test
    void extraJumpsAreGivenInTheAirAndRestoredOnTheGround() {
        ServerPlayer player = Host.join("Jumper");
        KeyMapping jump = Minecraft.getInstance().options.keyJump;
        try {
            // Two extra jumps, with the player already in the air.
            player.getAttribute(AttributeInit.EXTRA_JUMPS).setBaseValue(2.0);
            player.setOnGround(false);
            // The first press while falling gives the jump velocity of 0.42.
            assertEquals(0.42, jumpFrom(player, jump, -0.2), 1e-9);
            // Held down: the client sends nothing more.
            player.setDeltaMovement(new Vec3(0, -0.2, 0));
            Host.tick();
            assertEquals(-0.2, player.getDeltaMovement().y, 1e-9);
            // A fresh press spends the second extra jump.
            assertEquals(0.42, jumpFrom(player, jump, -0.2), 1e-9);
            // With none left, the third press leaves the fall unchanged.
            assertEquals(-0.2, jumpFrom(player, jump, -0.2), 1e-9);

            // One tick on the ground restores the extra jumps.
            player.setOnGround(true);
            Host.tick();
            player.setOnGround(false);
            // Rising at 0.1 the client does not ask; Jump Boost I adds 0.1.
            assertEquals(0.1, jumpFrom(player, jump, 0.1), 1e-9);
            player.addEffect(new MobEffectInstance(MobEffects.JUMP, 600, 0, false, true, true));
            // At 0.0 the client does ask, and the Jump Boost bonus is added on top of 0.42.
            assertEquals(0.52, jumpFrom(player, jump, 0.0), 1e-9);
        } finally {
            // Releasing the key and ticking once keeps later tests from starting with jump held
            // down.
            jump.setDown(false);
            Host.tick();
            Host.leave(player);
        }
    }

    private static int lineY(List<GuiGraphics.DrawnText> texts, String name) {
        // x 24 is MARGIN 8, plus the 6-pixel indent, plus the panel offset of 10, so only
        // attribute rows match.
        return texts.stream().filter(t -> t.text().equals(name) && t.x() == 24).findFirst().orElseThrow().y();
    }

    /** Sets the server player's Y motion, lets the client see it with the key up, then presses and holds jump for a tick. */
    private static double jumpFrom(ServerPlayer player, KeyMapping jump, double motionY) {
        player.setDeltaMovement(new Vec3(0, motionY, 0));
        // The key-up tick makes the next press a new press and not a held key.
        jump.setDown(false);
        Host.tick();
        jump.setDown(true);
        Host.tick();
        return player.getDeltaMovement().y;
    }

    private static boolean postOverlay(RenderBlockScreenEffectEvent.OverlayType type) {
        // Returns whether any listener cancelled the overlay.
        return NeoForge.EVENT_BUS.post(new RenderBlockScreenEffectEvent(Minecraft.getInstance().player, type)).isCanceled();
    }

    private static void assertBlank(GuiGraphics frame) {
        assertTrue(frame.getDrawnTexts().isEmpty());
        // Every pixel of the 320x240 frame must be transparent as well as no text drawn.
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                assertEquals(0, frame.getImage().getRGB(x, y));
            }
        }
    }

    private static List<String> readFile() throws IOException {
        return strings(JsonParser.parseString(Files.readString(DISPLAY_FILE)));
    }

    private static List<String> strings(JsonElement array) {
        List<String> lines = new ArrayList<>();
        // The cast fails when the JSON is not an array.
        for (JsonElement element : (JsonArray) array) {
            lines.add(element.getAsString());
        }
        return lines;
    }

    /** The display overrides are global: back to the bundled default for other tests. */
    private static void restoreDisplayConfig() throws IOException {
        // Deleting the file makes loadOrCreate write the bundled default again.
        Files.deleteIfExists(DISPLAY_FILE);
        AttributeDisplayConfig.loadOrCreate();
    }
}
