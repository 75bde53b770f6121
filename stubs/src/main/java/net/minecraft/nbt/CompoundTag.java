// Stand-in for Minecraft 1.21.1: a map of named values; missing numbers read as 0.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value ? (byte) 1 : (byte) 0);
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    /**
     * Stores the UUID object itself, not the array of four ints that the game's CompoundTag
     * writes.
     */
    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    /**
     * A missing key gives null here, where the game's CompoundTag throws.
     */
    public UUID getUUID(String key) {
        return (UUID) values.get(key);
    }
}
