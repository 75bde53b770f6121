// Stand-in for NeoForge 21.1: fired before a block overlay (fire, water, block) is drawn over the player's view.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderBlockScreenEffectEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final OverlayType overlayType;

    public RenderBlockScreenEffectEvent(Player player, OverlayType overlayType) {
        this.player = player;
        this.overlayType = overlayType;
    }

    public Player getPlayer() {
        return player;
    }

    public OverlayType getOverlayType() {
        return overlayType;
    }

    public enum OverlayType {
        FIRE,
        BLOCK,
        WATER
    }
}
