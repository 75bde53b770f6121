// Stand-in for NeoForge 21.1: lets mods add attributes to existing entity types before their suppliers are built.
package net.neoforged.neoforge.event.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.List;
import java.util.Map;

/**
 * Lacks the game event's add overload that takes a base value, so add here always uses the
 * attribute's default.
 */
public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders;

    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders) {
        this.builders = builders;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return List.copyOf(builders.keySet());
    }

    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        return builders.get(type).hasAttribute(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        builders.get(type).add(attribute);
    }
}
