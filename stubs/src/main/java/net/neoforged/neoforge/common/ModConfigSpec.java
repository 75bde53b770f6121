// Stand-in for NeoForge 21.1: a config spec; each value answers its default until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();

        public Builder comment(String... comment) {
            // The comment text is discarded.
            return this;
        }

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private String path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return String.join(".", path);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(path(name), defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // Min and max are ignored here, so set values are never clamped or checked as the real
            // spec does.
            return new IntValue(path(name), defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(path(name), defaultValue);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return new EnumValue<>(path(name), defaultValue);
        }

        public ModConfigSpec build() {
            // The built spec holds none of the defined values.
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public String getPath() {
            return path;
        }

        public T get() {
            // Gives the default before any load, whereas the real value throws until its config is
            // loaded.
            return value != null ? value : defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) {
            super(path, defaultValue);
        }
    }
}
