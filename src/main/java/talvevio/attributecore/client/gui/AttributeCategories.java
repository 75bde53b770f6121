/*
 * Assigns each attribute a display category from a map filled by config, with UTILITY as the
 * fallback for anything unmapped. applyConfigOverrides replaces the whole map, so until it runs
 * every attribute reports UTILITY. The Attribute overload looks up the registry key and then uses
 * the same lookup.
 */
package talvevio.attributecore.client.gui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class AttributeCategories {
    private AttributeCategories() {}

    public enum Category {
        OFFENSIVE("attributecore.category.offensive"),
        DEFENSIVE("attributecore.category.defensive"),
        UTILITY("attributecore.category.utility"),
        /**
         * applyConfigOverrides drops NONE entries and lookups default to UTILITY, so getCategory
         * never returns NONE. An attribute configured as NONE reports UTILITY.
         */
        NONE("");  // Attributes with no category

        private final String translationKey;

        Category(String key) {
            this.translationKey = key;
        }

        public String getTranslationKey() {
            return translationKey;
        }
    }

    private static final Map<ResourceLocation, Category> CATEGORY_MAP = new HashMap<>();

    /**
     * Replace all category assignments with config values.
     */
    public static void applyConfigOverrides(Map<ResourceLocation, Category> config) {
        CATEGORY_MAP.clear();
        // Only add entries that aren't NONE
        for (Map.Entry<ResourceLocation, Category> entry : config.entrySet()) {
            if (entry.getValue() != Category.NONE) {
                CATEGORY_MAP.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Get the category for an attribute.
     * Defaults to UTILITY for attributes not explicitly assigned.
     */
    public static Category getCategory(ResourceLocation attributeId) {
        return CATEGORY_MAP.getOrDefault(attributeId, Category.UTILITY);
    }

    public static Category getCategory(Attribute attribute) {
        if (attribute == null) return Category.UTILITY;

        // An attribute missing from the registry has no key, so it also falls back to UTILITY.
        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
        return id != null ? getCategory(id) : Category.UTILITY;
    }
}
