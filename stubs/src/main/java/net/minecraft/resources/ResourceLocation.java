// Stand-in for Minecraft 1.21.1: a namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {
    public ResourceLocation {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + getNamespace + ":" + getPath);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    /** Null for an id that is not valid. */
    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }

    /**
     * Orders by the whole namespace:path string, whereas the game's ResourceLocation compares
     * paths first and then namespaces.
     */
    @Override
    public int compareTo(ResourceLocation other) {
        return toString().compareTo(other.toString());
    }
}
