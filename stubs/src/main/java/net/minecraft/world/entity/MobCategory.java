// Stand-in for Minecraft 1.21.1: an entity type's category.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(false),
    CREATURE(true),
    MISC(true);

    private final boolean isFriendly;

    MobCategory(boolean isFriendly) {
        this.isFriendly = isFriendly;
    }

    public boolean isFriendly() {
        return isFriendly;
    }
}
