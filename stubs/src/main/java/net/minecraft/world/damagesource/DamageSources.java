// Stand-in for Minecraft 1.21.1: makes damage sources from a level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), directEntity, causingEntity);
    }

    /**
     * Builds a new DamageSource on each call, where the game's DamageSources hands back one cached
     * in its constructor; the same holds for fall, magic and wither.
     */
    public DamageSource generic() {
        return source(DamageTypes.GENERIC, null, null);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL, null, null);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC, null, null);
    }

    public DamageSource wither() {
        return source(DamageTypes.WITHER, null, null);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource arrow(Projectile arrow, Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }

    /** A player's explosion when a player caused it. */
    public DamageSource explosion(Entity directEntity, Entity causingEntity) {
        return source(causingEntity instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, directEntity, causingEntity);
    }
}
