/*
 * Declares the mod's custom attributes as deferred registry entries under the attributecore
 * namespace. Each entry is built lazily as a TypedAttribute from a translation key, a default
 * value, a lower and upper bound, and an operation type. Each static field calls the private
 * register helper during class initialization, and the helper only queues a supplier; the
 * attribute objects are created when the register's entries are registered with the game. Every
 * translation key follows attribute.name.attributecore.<id>. Five entries (max health percent,
 * plus the explosive and wither percent and resistance entries) use MULTIPLY_BASE; all others use
 * ADDITION.
 */
package talvevio.attributecore.init;

import talvevio.attributecore.api.TypedAttribute;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AttributeInit {
    /**
     * This must stay declared before every field that calls register. Static fields initialize in
     * textual order, so a field above it would find it null. Its entries reach the game only once
     * the register is attached to the mod event bus, and holders resolve only after that.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(BuiltInRegistries.ATTRIBUTE, "attributecore");

    /**
     * Default 0 with bounds 0 to 1,000,000. ARMOR_SCORE and PIERCE use the same wide bounds.
     */
    public static final DeferredHolder<Attribute, Attribute> MAGIC_FIND = register(
            "magic_find",
            "attribute.name.attributecore.magic_find",
            0,
            0,
            1_000_000,
            TypedAttribute.OperationType.ADDITION);

    /**
     * MULTIPLY_BASE with bounds 0 to 50, the widest of the five MULTIPLY_BASE entries.
     */
    public static final DeferredHolder<Attribute, Attribute> MAX_HEALTH_PERCENT = register(
            "max_health_percent",
            "attribute.name.attributecore.max_health_percent",
            0,
            0,
            50,
            TypedAttribute.OperationType.MULTIPLY_BASE);

    /**
     * Default 0 with bounds 0 to 1000.
     */
    public static final DeferredHolder<Attribute, Attribute> AGGRO_FORCE = register(
            "aggro_force",
            "attribute.name.attributecore.aggro_force",
            0,
            0,
            1000,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds -1 to 1 allow a negative value around the default 0. LIFE_ON_HIT uses the same
     * bounds.
     */
    public static final DeferredHolder<Attribute, Attribute> LIFE_STEAL = register(
            "life_steal",
            "attribute.name.attributecore.life_steal",
            0,
            -1,
            1,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> LIFE_ON_HIT = register(
            "life_on_hit",
            "attribute.name.attributecore.life_on_hit",
            0,
            -1,
            1,
            TypedAttribute.OperationType.ADDITION);

    /**
     * The lower bound is -0.9 rather than -1, and the upper bound is 50.
     */
    public static final DeferredHolder<Attribute, Attribute> DRAW_SPEED = register(
            "draw_speed",
            "attribute.name.attributecore.draw_speed",
            0,
            -0.9,
            50,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds 0 to 100 with default 0.
     */
    public static final DeferredHolder<Attribute, Attribute> EXTRA_JUMPS = register(
            "extra_jumps",
            "attribute.name.attributecore.extra_jumps",
            0,
            0,
            100,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Symmetric bounds -32 to 32.
     */
    public static final DeferredHolder<Attribute, Attribute> STEALTH = register(
            "stealth",
            "attribute.name.attributecore.stealth",
            0,
            -32,
            32,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Symmetric bounds -1000 to 1000.
     */
    public static final DeferredHolder<Attribute, Attribute> THORNS = register(
            "thorns",
            "attribute.name.attributecore.thorns",
            0,
            -1000,
            1000,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Upper bound 0.8, shared with DAMAGE_REDUCTION and the melee, physical, ranged and magic
     * reduction entries. Only DAMAGE_REDUCTION among them goes below 0.
     */
    public static final DeferredHolder<Attribute, Attribute> THORNS_RESISTANCE = register(
            "thorns_resistance",
            "attribute.name.attributecore.thorns_resistance",
            0,
            0.0,
            0.8,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> ARMOR_SCORE = register(
            "armor_score",
            "attribute.name.attributecore.armor_score",
            0,
            0,
            1_000_000,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> PIERCE = register(
            "pierce",
            "attribute.name.attributecore.pierce",
            0,
            0,
            1_000_000,
            TypedAttribute.OperationType.ADDITION);

    /**
     * EXPLOSIVE_DAMAGE, WITHER_DAMAGE and REFLECT_DAMAGE all use ADDITION with bounds 0 to 1024.
     */
    public static final DeferredHolder<Attribute, Attribute> EXPLOSIVE_DAMAGE = register(
            "explosive_damage",
            "attribute.name.attributecore.explosive_damage",
            0,
            0,
            1024,
            TypedAttribute.OperationType.ADDITION);

    /**
     * MULTIPLY_BASE with bounds 0 to 10; WITHER_PERCENT matches it.
     */
    public static final DeferredHolder<Attribute, Attribute> EXPLOSIVE_PERCENT = register(
            "explosive_percent",
            "attribute.name.attributecore.explosive_percent",
            0,
            0,
            10,
            TypedAttribute.OperationType.MULTIPLY_BASE);

    /**
     * MULTIPLY_BASE with bounds -1 to 1, unlike the thorns, critical strike and tamed resistance
     * entries, which use ADDITION. WITHER_RESISTANCE matches it.
     */
    public static final DeferredHolder<Attribute, Attribute> EXPLOSIVE_RESISTANCE = register(
            "explosive_resistance",
            "attribute.name.attributecore.explosive_resistance",
            0,
            -1,
            1,
            TypedAttribute.OperationType.MULTIPLY_BASE);

    public static final DeferredHolder<Attribute, Attribute> WITHER_DAMAGE = register(
            "wither_damage",
            "attribute.name.attributecore.wither_damage",
            0,
            0,
            1024,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> WITHER_PERCENT = register(
            "wither_percent",
            "attribute.name.attributecore.wither_percent",
            0,
            0,
            10,
            TypedAttribute.OperationType.MULTIPLY_BASE);

    public static final DeferredHolder<Attribute, Attribute> WITHER_RESISTANCE = register(
            "wither_resistance",
            "attribute.name.attributecore.wither_resistance",
            0,
            -1,
            1,
            TypedAttribute.OperationType.MULTIPLY_BASE);

    public static final DeferredHolder<Attribute, Attribute> REFLECT_DAMAGE = register(
            "reflect_damage",
            "attribute.name.attributecore.reflect_damage",
            0,
            0,
            1024,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Asymmetric bounds -1 to 1024.
     */
    public static final DeferredHolder<Attribute, Attribute> SPEED_MINING = register(
            "speed_mining",
            "attribute.name.attributecore.speed_mining",
            0,
            -1,
            1024,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds 0 to 10 with ADDITION.
     */
    public static final DeferredHolder<Attribute, Attribute> EXPERIENCE_BONUS = register(
            "experience_bonus",
            "attribute.name.attributecore.experience_bonus",
            0,
            0,
            10,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds -1 to 0.8, so it can go negative but stays below 1.
     */
    public static final DeferredHolder<Attribute, Attribute> DAMAGE_REDUCTION = register(
            "damage_reduction",
            "attribute.name.attributecore.damage_reduction",
            0,
            -1,
            0.8,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds -1 to 1 with default 0.
     */
    public static final DeferredHolder<Attribute, Attribute> INCOMING_HEALING = register(
            "incoming_healing",
            "attribute.name.attributecore.incoming_healing",
            0,
            -1,
            1,
            TypedAttribute.OperationType.ADDITION);

    /**
     * ACCURACY and EVASION share bounds 0 to 10.
     */
    public static final DeferredHolder<Attribute, Attribute> ACCURACY = register(
            "accuracy",
            "attribute.name.attributecore.accuracy",
            0,
            0,
            10,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> EVASION = register(
            "evasion",
            "attribute.name.attributecore.evasion",
            0,
            0,
            10,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds 0 to 1, the same range that rollCrit clamps its effective chance into.
     */
    public static final DeferredHolder<Attribute, Attribute> CRITICAL_STRIKE_CHANCE =
            register(
                    "critical_strike_chance",
                    "attribute.name.attributecore.critical_strike_chance",
                    0,
                    0,
                    1,
                    TypedAttribute.OperationType.ADDITION);

    /**
     * One of only two entries with a non-zero default (the other is ADDITIONAL_ARROWS). A bonus of
     * 0.5 in rollCrit's formula 1 + bonus × (1 − reduction) gives 1.5 with no reduction, and the
     * lower bound -1 gives 0.
     */
    public static final DeferredHolder<Attribute, Attribute> CRITICAL_STRIKE_BONUS_DAMAGE =
            register(
                    "critical_strike_bonus_damage",
                    "attribute.name.attributecore.critical_strike_bonus_damage",
                    0.5,
                    -1,
                    4.5,
                    TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds -1 to 1. A negative value added into rollCrit's subtraction of resistance would raise
     * the effective chance.
     */
    public static final DeferredHolder<Attribute, Attribute> CRITICAL_STRIKE_RESISTANCE =
            register(
                    "critical_strike_resistance",
                    "attribute.name.attributecore.critical_strike_resistance",
                    0,
                    -1,
                    1,
                    TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds -1 to 1. In rollCrit's factor (1 − reduction), 1 cancels the bonus completely and -1
     * doubles it.
     */
    public static final DeferredHolder<Attribute, Attribute>
            CRITICAL_STRIKE_DAMAGE_REDUCTION =
                    register(
                            "critical_strike_damage_reduction",
                            "attribute.name.attributecore.critical_strike_damage_reduction",
                            0,
                            -1,
                            1,
                            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds 0 to 1, the same as DEBUFF_TRANSFER_CHANCE below.
     */
    public static final DeferredHolder<Attribute, Attribute> BUFF_ABSORPTION_CHANCE =
            register(
                    "buff_absorption_chance",
                    "attribute.name.attributecore.buff_absorption_chance",
                    0,
                    0,
                    1,
                    TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> DEBUFF_TRANSFER_CHANCE =
            register(
                    "debuff_transfer_chance",
                    "attribute.name.attributecore.debuff_transfer_chance",
                    0,
                    0,
                    1,
                    TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds 0 to 4096 with default 0.
     */
    public static final DeferredHolder<Attribute, Attribute> SHIELD = register(
            "shield",
            "attribute.name.attributecore.shield",
            0,
            0,
            4096,
            TypedAttribute.OperationType.ADDITION);

    /**
     * The melee, physical, ranged and magic percent entries use ADDITION with bounds -1.0 to 50.0.
     * The MULTIPLY_BASE percent entries above use 0 to 50 or 0 to 10 instead.
     */
    public static final DeferredHolder<Attribute, Attribute> MELEE_DAMAGE_PERCENT = register(
            "melee_damage_percent",
            "attribute.name.attributecore.melee_damage_percent",
            0,
            -1.0,
            50.0,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds 0.0 to 0.8, matching the physical, ranged and magic reduction entries.
     */
    public static final DeferredHolder<Attribute, Attribute> MELEE_DAMAGE_REDUCTION = register(
            "melee_damage_reduction",
            "attribute.name.attributecore.melee_damage_reduction",
            0,
            0.0,
            0.8,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> PHYSICAL_DAMAGE_PERCENT =
            register(
                    "physical_damage_percent",
                    "attribute.name.attributecore.physical_damage_percent",
                    0,
                    -1.0,
                    50.0,
                    TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute>
            PHYSICAL_DAMAGE_REDUCTION =
                    register(
                            "physical_damage_reduction",
                            "attribute.name.attributecore.physical_damage_reduction",
                            0,
                            0.0,
                            0.8,
                            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> RANGED_DAMAGE_PERCENT = register(
            "ranged_damage_percent",
            "attribute.name.attributecore.ranged_damage_percent",
            0,
            -1.0,
            50.0,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute>
            RANGED_DAMAGE_REDUCTION =
                    register(
                            "ranged_damage_reduction",
                            "attribute.name.attributecore.ranged_damage_reduction",
                            0,
                            0.0,
                            0.8,
                            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> MAGIC_DAMAGE_PERCENT = register(
            "magic_damage_percent",
            "attribute.name.attributecore.magic_damage_percent",
            0,
            -1.0,
            50.0,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute>
            MAGIC_DAMAGE_REDUCTION =
                    register(
                            "magic_damage_reduction",
                            "attribute.name.attributecore.magic_damage_reduction",
                            0,
                            0.0,
                            0.8,
                            TypedAttribute.OperationType.ADDITION);

    /**
     * The tamed entries share a lower bound of -1.0 but have different upper bounds: 10.0 for
     * damage, 1.0 for resistance and 2.0 for speed.
     */
    public static final DeferredHolder<Attribute, Attribute> TAMED_DAMAGE = register(
            "tamed_damage",
            "attribute.name.attributecore.tamed_damage",
            0,
            -1.0,
            10.0,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> TAMED_RESISTANCE = register(
            "tamed_resistance",
            "attribute.name.attributecore.tamed_resistance",
            0,
            -1.0,
            1.0,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> TAMED_SPEED = register(
            "tamed_speed",
            "attribute.name.attributecore.tamed_speed",
            0,
            -1.0,
            2.0,
            TypedAttribute.OperationType.ADDITION);

    /**
     * BUFF_DURATION, DEBUFF_DURATION, CONSUMABLE_USE_SPEED and EATING_SPEED share bounds 0 to 100
     * with ADDITION.
     */
    public static final DeferredHolder<Attribute, Attribute> BUFF_DURATION = register(
            "buff_duration",
            "attribute.name.attributecore.buff_duration",
            0,
            0,
            100,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> DEBUFF_DURATION = register(
            "debuff_duration",
            "attribute.name.attributecore.debuff_duration",
            0,
            0,
            100,
            TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> CONSUMABLE_USE_SPEED =
            register(
                    "consumable_use_speed",
                    "attribute.name.attributecore.consumable_use_speed",
                    0,
                    0,
                    100,
                    TypedAttribute.OperationType.ADDITION);

    public static final DeferredHolder<Attribute, Attribute> EATING_SPEED = register(
            "eating_speed",
            "attribute.name.attributecore.eating_speed",
            0,
            0,
            100,
            TypedAttribute.OperationType.ADDITION);

    /**
     * Bounds 0 to 1 with default 0.
     */
    public static final DeferredHolder<Attribute, Attribute> ADDITIONAL_ARROWS_CHANCE =
            register(
                    "additional_arrows_chance",
                    "attribute.name.attributecore.additional_arrows_chance",
                    0,
                    0,
                    1,
                    TypedAttribute.OperationType.ADDITION);

    /**
     * Default 1 rather than 0, with bounds 0 to 64.
     */
    public static final DeferredHolder<Attribute, Attribute> ADDITIONAL_ARROWS =
            register(
                    "additional_arrows",
                    "attribute.name.attributecore.additional_arrows",
                    1,
                    0,
                    64,
                    TypedAttribute.OperationType.ADDITION);

    /**
     * Wraps the TypedAttribute constructor in a supplier, so nothing is constructed until the
     * registry event. DeferredRegister rejects a second entry with the same id.
     */
    private static DeferredHolder<Attribute, Attribute> register(
            String id,
            String translationKey,
            double defaultValue,
            double minValue,
            double maxValue,
            TypedAttribute.OperationType operationType) {
        return ATTRIBUTES.register(
                id,
                () -> new TypedAttribute(
                        translationKey,
                        defaultValue,
                        minValue,
                        maxValue,
                        operationType));
    }

    /**
     * Never instantiated; the class exists only for its static registrations.
     */
    private AttributeInit() {
    }
}
