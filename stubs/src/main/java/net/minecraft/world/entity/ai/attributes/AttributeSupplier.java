// Stand-in for Minecraft 1.21.1: the attributes and base values an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The builder here stays usable after build, which copies its map; the game's builder freezes on
 * build and throws on any later add.
 */
public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    private AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = instances;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Fresh instances for a new entity. */
    Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> copy = new LinkedHashMap<>();
        instances.forEach((attribute, instance) -> copy.put(attribute, new AttributeInstance(instance.getAttribute(), instance.getBaseValue())));
        return copy;
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double baseValue) {
            instances.put(attribute.value(), new AttributeInstance(attribute, baseValue));
            return this;
        }

        public boolean hasAttribute(Holder<Attribute> attribute) {
            return instances.containsKey(attribute.value());
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(instances));
        }
    }
}
