/*
 * Adds attributes to entity types during NeoForge's attribute modification event, once register
 * has hooked the listener onto the mod event bus. For each event, the shared list goes to every
 * living entity type the event reports, then the player list goes to the player type alone, so
 * players end up with both sets. Each addition goes through a has check, so an attribute that
 * another registration already gave a type is left as it is rather than added again.
 */
package talvevio.attributecore.init;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Injects missing shared attributes for all living entities, and player-only attributes for the
 * player entity type.
 */
public final class PlayerAttributeRegistry {
    /**
     * Given to every entity type the event lists, players included.
     */
    private static final List<DeferredHolder<Attribute, Attribute>> GLOBAL_ATTRIBUTES = List.of(
            AttributeInit.ARMOR_SCORE,
            AttributeInit.PIERCE,
            AttributeInit.CRITICAL_STRIKE_RESISTANCE,
            AttributeInit.CRITICAL_STRIKE_DAMAGE_REDUCTION
    );

    /**
     * Given only to the player type; adding an entry here is enough for players to receive that
     * attribute at its default value.
     */
    private static final List<DeferredHolder<Attribute, Attribute>> PLAYER_ATTRIBUTES = List.of(
            AttributeInit.AGGRO_FORCE,
            AttributeInit.LIFE_STEAL,
            AttributeInit.LIFE_ON_HIT,
            AttributeInit.DRAW_SPEED,
            AttributeInit.ACCURACY,
            AttributeInit.EXPLOSIVE_DAMAGE,
            AttributeInit.EXPLOSIVE_PERCENT,
            AttributeInit.WITHER_DAMAGE,
            AttributeInit.WITHER_PERCENT,
            AttributeInit.PHYSICAL_DAMAGE_PERCENT,
            AttributeInit.MELEE_DAMAGE_PERCENT,
            AttributeInit.RANGED_DAMAGE_PERCENT,
            AttributeInit.MAGIC_DAMAGE_PERCENT,
            AttributeInit.TAMED_DAMAGE,
            AttributeInit.CRITICAL_STRIKE_CHANCE,
            AttributeInit.CRITICAL_STRIKE_BONUS_DAMAGE,
            AttributeInit.MAX_HEALTH_PERCENT,
            AttributeInit.INCOMING_HEALING,
            AttributeInit.DAMAGE_REDUCTION,
            AttributeInit.SHIELD,
            AttributeInit.EVASION,
            AttributeInit.THORNS,
            AttributeInit.THORNS_RESISTANCE,
            AttributeInit.REFLECT_DAMAGE,
            AttributeInit.STEALTH,
            AttributeInit.EXPLOSIVE_RESISTANCE,
            AttributeInit.WITHER_RESISTANCE,
            AttributeInit.MELEE_DAMAGE_REDUCTION,
            AttributeInit.PHYSICAL_DAMAGE_REDUCTION,
            AttributeInit.RANGED_DAMAGE_REDUCTION,
            AttributeInit.MAGIC_DAMAGE_REDUCTION,
            AttributeInit.TAMED_RESISTANCE,
            AttributeInit.MAGIC_FIND,
            AttributeInit.EXTRA_JUMPS,
            AttributeInit.SPEED_MINING,
            AttributeInit.EXPERIENCE_BONUS,
            AttributeInit.BUFF_ABSORPTION_CHANCE,
            AttributeInit.DEBUFF_TRANSFER_CHANCE,
            AttributeInit.TAMED_SPEED,
            AttributeInit.BUFF_DURATION,
            AttributeInit.EATING_SPEED,
            AttributeInit.CONSUMABLE_USE_SPEED
    );

    private PlayerAttributeRegistry() {
    }

    public static void register(IEventBus modEventBus) {
        // The event is posted on the mod event bus, which is why the listener is added to the mod
        // bus here.
        modEventBus.addListener(PlayerAttributeRegistry::onEntityAttributeModification);
    }

    /**
     * Global first, then player; the two lists share no entries and every attribute is checked
     * before it is added, so the order doesn't change the result.
     */
    private static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        registerGlobalAttributes(event);
        registerPlayerAttributes(event);
    }

    private static void registerGlobalAttributes(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> entityType : event.getTypes()) {
            for (DeferredHolder<Attribute, Attribute> attribute : GLOBAL_ATTRIBUTES) {
                addIfMissing(event, entityType, attribute);
            }
        }
    }

    private static void registerPlayerAttributes(EntityAttributeModificationEvent event) {
        EntityType<? extends LivingEntity> playerType = EntityType.PLAYER;
        // Returns early when the event doesn't offer the player type, so the player list is only
        // applied when players are actually part of this event.
        if (!event.getTypes().contains(playerType)) {
            return;
        }

        for (DeferredHolder<Attribute, Attribute> attribute : PLAYER_ATTRIBUTES) {
            addIfMissing(event, playerType, attribute);
        }
    }

    private static void addIfMissing(
            EntityAttributeModificationEvent event,
            EntityType<? extends LivingEntity> entityType,
            DeferredHolder<Attribute, Attribute> attribute
    ) {
        // Skipping present attributes keeps whatever base value an earlier registration chose; for
        // example, if ARMOR_SCORE were already on a type, that type is left unchanged.
        if (event.has(entityType, attribute)) {
            return;
        }

        event.add(entityType, attribute);
    }
}
