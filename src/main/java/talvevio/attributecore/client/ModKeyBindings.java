/*
 * Holds the single key mapping the mod registers. ATTR_SCREEN stays null until register runs
 * during key-mapping registration, and ClientSetup.onClientTick reads it after that.
 */
package talvevio.attributecore.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class ModKeyBindings {
    public static KeyMapping ATTR_SCREEN;

    private ModKeyBindings() {}

    public static void register(RegisterKeyMappingsEvent event) {
        // Default key: K (keyboard code 75).
        ATTR_SCREEN = new KeyMapping(
                "key.attributecore.open_attributes",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_K,
                "key.categories.inventory"
        );
        event.register(ATTR_SCREEN);
    }
}
