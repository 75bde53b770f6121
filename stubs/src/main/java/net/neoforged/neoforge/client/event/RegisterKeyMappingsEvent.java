// Stand-in for NeoForge 21.1: fired on the mod bus so mods add key mappings.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    /** Every key mapping registered by any mod. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    public void register(KeyMapping key) {
        REGISTERED.add(key);
    }
}
