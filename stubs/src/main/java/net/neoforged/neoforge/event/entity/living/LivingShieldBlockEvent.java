// Stand-in for NeoForge 21.1: fired when a blocking entity's shield meets a hit; unless it is cancelled, the block ends the hit.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageContainer container;

    public LivingShieldBlockEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageSource getDamageSource() {
        return container.getSource();
    }

    public float getBlockedDamage() {
        return container.getNewDamage();
    }
}
