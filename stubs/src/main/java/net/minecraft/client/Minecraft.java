// Stand-in for Minecraft 1.21.1: the client: its player, level, screen, window, font, options and connection.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window(320, 240);
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** One client tick: the server's state of this player reaches the client, between Pre and Post. */
    public void tick() {
        // Only the two tick events and the player sync happen here. The game's client tick also
        // runs the level, screen and input.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null && connection != null) {
            player.syncFrom(connection.getServerPlayer());
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
