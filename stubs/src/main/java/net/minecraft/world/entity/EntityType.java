// Stand-in for Minecraft 1.21.1: entity types: factory, category and size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Wolf> WOLF = new EntityType<>("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB =
            new EntityType<>("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5F, 0.5F);

    private final String name;
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;

    public EntityType(String name, EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.name = name;
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    /**
     * For PLAYER, whose factory is null in this stub, this throws NullPointerException. In
     * Minecraft the PLAYER type has a factory that gives null, so create returns null there.
     */
    public T create(Level level) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
