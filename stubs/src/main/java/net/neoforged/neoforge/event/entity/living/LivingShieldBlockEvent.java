// Stand-in for NeoForge 21.1: fired when a blocking entity's shield meets a hit; a block that stands ends the hit.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageContainer container;
    private boolean blocked;

    public LivingShieldBlockEvent(LivingEntity entity, DamageContainer container, boolean blocked) {
        super(entity);
        this.container = container;
        this.blocked = blocked;
    }

    public DamageSource getDamageSource() {
        return container.getSource();
    }

    public float getBlockedDamage() {
        return container.getNewDamage();
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
