package talvevio.attributecore.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Damage types the mod ships as data (data/attributecore/damage_type).
 */
public final class ModDamageTypes {
    /**
     * Reflected thorns damage. Handlers check for it so reflected damage never triggers life steal,
     * life on hit or another reflection.
     */
    public static final ResourceKey<DamageType> THORNS = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("attributecore", "thorns"));

    private ModDamageTypes() {
    }
}
