// Stand-in for Minecraft 1.21.1: the client's player, kept in step with its server player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** What the server sends each tick: syncable attributes, movement, abilities, game mode and effects. */
    public void syncFrom(ServerPlayer serverPlayer) {
        for (AttributeInstance instance : serverPlayer.getAttributes().getSyncableAttributes()) {
            AttributeInstance own = getAttribute(instance.getAttribute());
            if (own != null) {
                own.replaceFrom(instance);
            }
        }
        setOnGround(serverPlayer.onGround());
        setDeltaMovement(serverPlayer.getDeltaMovement());
        setGameMode(serverPlayer.getGameMode());
        getAbilities().mayfly = serverPlayer.getAbilities().mayfly;
        getAbilities().flying = serverPlayer.getAbilities().flying;
        // Effects are cleared and copied whole on each call, while the game sends single effect
        // changes in packets.
        getActiveEffects().clear();
        for (MobEffectInstance effect : serverPlayer.getActiveEffects()) {
            addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier(),
                    effect.isAmbient(), effect.isVisible(), effect.showIcon()));
        }
    }
}
