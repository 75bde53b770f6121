// Stand-in for NeoForge 21.1: fired on the mod bus for mods that add entity types with attributes.
package net.neoforged.neoforge.event.entity;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
}
