/*
 * Keeps a JSON list of attribute display rules, each a string of the form
 * id|CATEGORY|DISPLAY_TYPE, stored at talvevio/Attributecore/attribute_display.json under the
 * config directory. loadOrCreate clears two override maps and, if the file is absent, creates it
 * from a bundled default or from the attribute registry. It then parses every entry into the maps,
 * appends a line for each registered attribute still missing, and rewrites the file sorted if
 * anything was added. The filled maps are passed to AttributeCategories and AttributeFormatter,
 * and reload, reached from the reloadDisplay command, runs the same sequence again.
 */
package talvevio.attributecore.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import talvevio.attributecore.AttributeCore;
import talvevio.attributecore.client.gui.AttributeCategories;
import talvevio.attributecore.client.gui.AttributeFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.fml.loading.FMLPaths;

public final class AttributeDisplayConfig {

    /**
     * Constant names are written to the third field and parsed from it without regard to case.
     */
    public enum DisplayType {
        DEFAULT,
        FLAT,
        PERCENT
    }

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Captures List<String> for Gson, because a class literal cannot carry the generic element
     * type.
     */
    private static final Type TYPE = new TypeToken<List<String>>() {
    }.getType();

    private static final Path CONFIG_FILE = FMLPaths.CONFIGDIR
            .get()
            .resolve("talvevio")
            .resolve("Attributecore")
            .resolve("attribute_display.json");

    private static final String DEFAULT_CONFIG_PATH = "/assets/attributecore/default_attribute_display.json";

    /**
     * Results of the current load for each attribute. Both maps always receive the same keys, and
     * a later duplicate entry for an id overwrites an earlier one.
     */
    private static final Map<ResourceLocation, AttributeCategories.Category> CATEGORY_OVERRIDES
            = new HashMap<>();

    private static final Map<ResourceLocation, DisplayType> DISPLAY_OVERRIDES
            = new HashMap<>();

    private AttributeDisplayConfig() {
    }

    public static void loadOrCreate() {
        CATEGORY_OVERRIDES.clear();
        DISPLAY_OVERRIDES.clear();

        try {
            // The folders are created first so that the copy or write below has a parent
            // directory.
            Files.createDirectories(CONFIG_FILE.getParent());

            if (!Files.exists(CONFIG_FILE)) {
                copyDefaultConfig();
            }

            List<String> entries = readEntries();

            // Gson yields null for an empty file; an empty list then lets every registered
            // attribute be appended and saved.
            if (entries == null) {
                entries = new ArrayList<>();
            }

            parseEntries(entries);

            // Must run after parseEntries, because it treats ids already in CATEGORY_OVERRIDES as
            // listed. An id whose line failed to parse gets a fresh default line, while the bad
            // line stays in the file.
            boolean changed = appendMissingAttributes(entries);

            if (changed) {
                saveEntries(entries);
            }

            // Reached only if the file was read and written. On failure, the maps are cleared but not
            // passed on, so both classes keep their previous overrides.
            AttributeCategories.applyConfigOverrides(CATEGORY_OVERRIDES);
            AttributeFormatter.applyConfigOverrides(DISPLAY_OVERRIDES);
        } catch (IOException | JsonParseException e) {
            AttributeCore.LOGGER.error("Failed to load attribute_display.json", e);
        }
    }

    private static List<String> readEntries() throws IOException {
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
            return GSON.fromJson(reader, TYPE);
        }
    }

    private static void saveEntries(List<String> entries) throws IOException {
        // Sorts the caller's list in place without regard to case, so the written order is the
        // same across reloads however the entries were added.
        entries.sort(String::compareToIgnoreCase);

        // newBufferedWriter truncates an existing file, so the whole list is rewritten each time.
        try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
            GSON.toJson(entries, writer);
        }
    }

    private static void parseEntries(List<String> entries) {
        for (String entry : entries) {
            parseEntry(entry);
        }
    }

    private static boolean appendMissingAttributes(List<String> entries) {
        boolean changed = false;

        // Reads the registry at call time, so attributes registered by other mods are included as
        // long as this runs after registration.
        for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
            ResourceLocation attributeId = BuiltInRegistries.ATTRIBUTE.getKey(attribute);

            if (attributeId == null) {
                continue;
            }

            if (CATEGORY_OVERRIDES.containsKey(attributeId)) {
                continue;
            }

            AttributeCategories.Category category = AttributeCategories.getCategory(attributeId);
            DisplayType displayType = AttributeFormatter.getDefaultDisplayType(attribute);

            entries.add(attributeId.toString()
                    + "|"
                    + category.name()
                    + "|"
                    + displayType.name());

            // Recording the default in both maps lets a newly appended attribute take effect in
            // this load, not only after the next one.
            CATEGORY_OVERRIDES.put(attributeId, category);
            DISPLAY_OVERRIDES.put(attributeId, displayType);

            changed = true;
        }

        return changed;
    }

    private static void copyDefaultConfig() {
        // A missing resource and a failed copy both fall back to generating the file from the
        // registry.
        try (InputStream inputStream = AttributeDisplayConfig.class.getResourceAsStream(DEFAULT_CONFIG_PATH)) {
            if (inputStream == null) {
                AttributeCore.LOGGER.warn("Default attribute display config not found: {}", DEFAULT_CONFIG_PATH);
                generateDefaultConfig();
                return;
            }

            Files.copy(inputStream, CONFIG_FILE, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            AttributeCore.LOGGER.error("Failed to copy default attribute_display.json", e);
            generateDefaultConfig();
        }
    }

    private static void generateDefaultConfig() {
        try {
            List<String> entries = new ArrayList<>();

            for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
                ResourceLocation attributeId = BuiltInRegistries.ATTRIBUTE.getKey(attribute);

                if (attributeId == null) {
                    continue;
                }

                AttributeCategories.Category category = AttributeCategories.getCategory(attributeId);
                DisplayType displayType = AttributeFormatter.getDefaultDisplayType(attribute);

                entries.add(attributeId.toString()
                        + "|"
                        + category.name()
                        + "|"
                        + displayType.name());
            }

            saveEntries(entries);
        } catch (IOException e) {
            AttributeCore.LOGGER.error("Failed to generate attribute_display.json", e);
        }
    }

    private static void parseEntry(String entry) {
        if (entry == null || entry.isBlank()) {
            return;
        }

        // split drops trailing empty strings, so an entry like a|b| yields two parts and is
        // rejected, just as one with too many separators is.
        String[] parts = entry.split("\\|");

        if (parts.length != 3) {
            AttributeCore.LOGGER.warn("Invalid attribute display entry: {}", entry);
            return;
        }

        ResourceLocation attributeId = ResourceLocation.tryParse(parts[0].trim());

        if (attributeId == null) {
            AttributeCore.LOGGER.warn("Invalid attribute id: {}", parts[0]);
            return;
        }

        // Both fields are parsed before either is checked, so an entry with two bad fields logs
        // only the category warning.
        AttributeCategories.Category category = parseCategory(parts[1].trim());
        DisplayType displayType = parseDisplayType(parts[2].trim());

        if (category == null) {
            AttributeCore.LOGGER.warn("Invalid category in entry: {}", entry);
            return;
        }

        if (displayType == null) {
            AttributeCore.LOGGER.warn("Invalid display type in entry: {}", entry);
            return;
        }

        CATEGORY_OVERRIDES.put(attributeId, category);
        DISPLAY_OVERRIDES.put(attributeId, displayType);
    }

    private static AttributeCategories.Category parseCategory(String value) {
        try {
            // Upper-casing with Locale.ROOT makes the match case-insensitive and independent of
            // the system language. An unknown name returns null instead of throwing.
            return AttributeCategories.Category.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static DisplayType parseDisplayType(String value) {
        try {
            return DisplayType.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static void reload() {
        loadOrCreate();
    }
}
