// Stand-in for NeoForge 21.1: a registry entry bound once the registry event has run.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private Holder<R> bound;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(Holder<R> holder) {
        this.bound = holder;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public R value() {
        // Unlike NeoForge, which looks the value up in its registry on demand, this stub has a
        // value only after bind.
        if (bound == null) {
            throw new IllegalStateException("Trying to access unbound value: " + id);
        }
        return bound.value();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        return (T) value();
    }

    @Override
    public boolean is(ResourceLocation location) {
        return id.equals(location);
    }

    @Override
    public boolean is(ResourceKey<R> key) {
        return id.equals(key.location());
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return bound != null && bound.is(tag);
    }
}
