// Stand-in for NeoForge 21.1: fired when a dying entity is about to drop experience.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Omits the game event's attacking player and its getAttackingPlayer getter.
 */
public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private final int originalExperience;
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int originalExperience) {
        super(entity);
        this.originalExperience = originalExperience;
        this.droppedExperience = originalExperience;
    }

    public int getOriginalExperience() {
        return originalExperience;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
