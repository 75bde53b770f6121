/*
 * Hides the burning overlay on players who have Fire Resistance by answering false from
 * Entity.displayFireAnimation before its own body runs. Every other entity, and players without
 * the effect, fall through to the unchanged method.
 */
package talvevio.attributecore.mixin.client;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityFireAnimationMixin {
    @Inject(method = "displayFireAnimation", at = @At("HEAD"), cancellable = true)
    private void attributecore$hideFireAnimation(CallbackInfoReturnable<Boolean> callback) {
        Entity entity = (Entity) (Object) this;
        // Non-players return without touching the callback.
        if (!(entity instanceof Player player)) {
            return;
        }

        if (player.hasEffect(MobEffects.FIRE_RESISTANCE)) {
            callback.setReturnValue(false);
        }
    }
}
