/*
 * Works out which entity, if any, owns a mob, and counts a player's owned companions nearby. Each
 * public method relies on resolveOwnerUUID, which tries tamable ownership first, then the
 * OwnableEntity interface, then a reflective public getPlayer() call. The reflective lookup is
 * cached per entity class in a shared concurrent map, so later calls for the same class skip the
 * method search.
 */
package talvevio.attributecore.util;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;

/**
 * Utility helper for counting companions that belong to a player. Different mod setups expose
 * ownership in multiple ways, so this class tries a handful of detection strategies and caches
 * reflective lookups to avoid repeatedly searching for the same getter on every call.
 */
public final class OwnedCompanionTracker {
    /**
     * Maps each entity class to its public getPlayer method, or to NO_METHOD when it has none;
     * ConcurrentHashMap cannot hold null values, so a sentinel marks the negative result.
     */
    private static final Map<Class<?>, Method> GET_PLAYER_CACHE = new ConcurrentHashMap<>();
    private static final Method NO_METHOD;

    static {
        try {
            // The sentinel is this class's own empty method, so it can never equal a getter found
            // on an entity class.
            NO_METHOD = OwnedCompanionTracker.class.getDeclaredMethod("noMethodMarker");
        } catch (NoSuchMethodException exception) {
            throw new RuntimeException(exception);
        }
    }

    private OwnedCompanionTracker() {
    }

    private static void noMethodMarker() {
    }

    /**
     * Counts owned companions near a player, short-circuiting once the max count is reached.
     */
    public static int countNearbyOwnedCompanions(ServerPlayer player, double radius, int maxCount) {
        int count = 0;

        // Comparing squared distances avoids a square root per entity.
        double maxDistanceSqr = radius * radius;

        // The inflated box is a cube, so its corners reach beyond the radius; the distance check
        // below trims the search to a sphere, e.g. radius 8 gives a limit of 64, and an entity at
        // a corner (8, 8, 8) away, about 13.9 blocks, is skipped.
        for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius))) {

            if (entity == player || !entity.isAlive() || entity.isRemoved()) {
                continue;
            }

            if (entity.distanceToSqr(player) > maxDistanceSqr) {
                continue;
            }

            UUID ownerUUID = resolveOwnerUUID(entity);
            if (ownerUUID != null && ownerUUID.equals(player.getUUID())) {
                count++;

                // With maxCount at zero or below, the first owned companion makes the method
                // return maxCount.
                if (count >= maxCount) {
                    return maxCount;
                }
            }
        }

        return count;
    }

    /**
     * Returns only an owner who is online on this server; on a client-side level, or with no owner
     * found, the result is null.
     */
    public static @Nullable ServerPlayer getOwnerPlayer(LivingEntity companion) {
        UUID ownerUUID = resolveOwnerUUID(companion);
        if (ownerUUID == null) {
            return null;
        }

        if (companion.level() instanceof ServerLevel serverLevel) {
            return serverLevel.getServer().getPlayerList().getPlayer(ownerUUID);
        }

        return null;
    }

    public static @Nullable UUID getTrackedOwnerUUID(Entity entity) {
        return resolveOwnerUUID(entity);
    }

    // ------------------------------------------------------------------
    // Ownership resolution
    // ------------------------------------------------------------------
    public static @Nullable UUID resolveOwnerUUID(Entity entity) {
        // Vanilla tamed mobs (wolves/cats/parrots).
        if (entity instanceof TamableAnimal tamable) {
            // A stored owner UUID is preferred over the live owner entity, so ownership resolves
            // even when the owner is not loaded.
            UUID ownerUUID = tamable.getOwnerUUID();
            if (ownerUUID != null) {
                return ownerUUID;
            }

            LivingEntity owner = tamable.getOwner();
            if (owner != null) {
                return owner.getUUID();
            }
        }

        // Some modded mobs implement OwnableEntity similarly to vanilla.
        if (entity instanceof OwnableEntity ownable) {
            UUID ownerUUID = ownable.getOwnerUUID();
            if (ownerUUID != null) {
                return ownerUUID;
            }

            Entity owner = ownable.getOwner();
            if (owner != null) {
                return owner.getUUID();
            }
        }

        // Some modded summons don't implement OwnableEntity but still expose getPlayer().
        return tryResolveByGetPlayer(entity);
    }

    /**
     * Any exception from the lookup or the invoked getter is swallowed, so a failing getter counts
     * as unowned.
     */
    private static @Nullable UUID tryResolveByGetPlayer(Entity entity) {
        try {
            Class<?> entityClass = entity.getClass();
            Method method = GET_PLAYER_CACHE.get(entityClass);

            if (method == null) {
                try {
                    // getMethod finds only public methods, including inherited ones.
                    method = entityClass.getMethod("getPlayer");
                } catch (NoSuchMethodException ex) {
                    method = NO_METHOD;
                }

                // Two threads may race to fill the same class; both store equivalent results, so
                // the later put is harmless.
                GET_PLAYER_CACHE.put(entityClass, method);
            }

            if (method == NO_METHOD) {
                return null;
            }

            // Any Entity result yields its UUID and a UUID is returned as is; any other type or
            // null gives null.
            Object result = method.invoke(entity);

            if (result instanceof ServerPlayer player) {
                return player.getUUID();
            }
            if (result instanceof LivingEntity livingEntity) {
                return livingEntity.getUUID();
            }
            if (result instanceof Entity ownerEntity) {
                return ownerEntity.getUUID();
            }
            if (result instanceof UUID uuid) {
                return uuid;
            }
        } catch (Exception ignored) {
            // Fail safely: if the method is missing or throws, treat it as unowned.
        }

        return null;
    }
}
