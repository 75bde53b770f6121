// Stand-in for Minecraft 1.21.1: an arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * An arrow from an owner starts 1.5 above the owner's feet here, not just below its eyes as in the
 * game.
 */
public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity owner) {
        this(EntityType.ARROW, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY() + 1.5D, owner.getZ());
    }
}
