// Stand-in for Minecraft 1.21.1: a kind of statistic.
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}
