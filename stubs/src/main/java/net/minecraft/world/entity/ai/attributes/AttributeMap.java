// Stand-in for Minecraft 1.21.1: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

import java.util.Collection;
import java.util.Map;

/**
 * Copies all supplier instances up front; the game creates each lazily on first lookup.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeMap(AttributeSupplier supplier) {
        this.instances = supplier.createInstances();
    }

    /** Null when the entity does not have the attribute. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute.value());
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute.value());
    }

    public Collection<AttributeInstance> getSyncableAttributes() {
        return instances.values().stream().filter(instance -> instance.getAttribute().value().isClientSyncable()).toList();
    }
}
