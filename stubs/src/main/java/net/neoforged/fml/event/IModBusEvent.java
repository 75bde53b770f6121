// Stand-in for NeoForge/FML 21.1: marks events that go on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
