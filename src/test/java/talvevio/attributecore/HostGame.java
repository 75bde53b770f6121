package talvevio.attributecore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import standin.Host;

/** Boots the host once, and removes the players and mobs a test made once it ends. */
abstract class HostGame {
    protected final List<Entity> made = new ArrayList<>();

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @AfterEach
    void removeWhatWasMade() {
        for (Entity entity : made) {
            if (entity instanceof ServerPlayer player) {
                if (!player.isRemoved()) {
                    Host.leave(player);
                }
            } else {
                entity.discard();
            }
        }
    }
}
