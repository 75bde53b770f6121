// Stand-in for Minecraft 1.21.1: a registry of values by id; a duplicate id throws.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idsByValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        idsByValue.put(value, id);
        return holder;
    }

    /** Null for a value that is not registered here. */
    public ResourceLocation getKey(T value) {
        // An unregistered value gives null here, while the game's defaulted registries, such as
        // items, give their default key instead.
        return idsByValue.get(value);
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = byId.get(entryKey.location());
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key.location() + ": " + entryKey.location());
        }
        return holder;
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
