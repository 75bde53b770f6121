/*
 * Builds a DamageSource that carries a damage type from the level's registry and records the
 * entity that caused the damage.
 */
package talvevio.attributecore.util;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class ModDamageSources {
    private ModDamageSources() {}

    public static DamageSource source(Level level, ResourceKey<DamageType> key, Entity causingEntity) {
        // Both lookups throw rather than return null, so a key absent from the registry fails
        // here.
        Registry<DamageType> registry = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        Holder<DamageType> holder = registry.getHolderOrThrow(key);
        return new DamageSource(holder, causingEntity);
    }
}
