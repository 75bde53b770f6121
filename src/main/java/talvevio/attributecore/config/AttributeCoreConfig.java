/*
 * Declares the common NeoForge config spec: a switch for debug logging, a combat switch for
 * vanilla critical hits, and one XP multiplier per XP source. Every value is defined once in the
 * static block on a single shared builder and grouped into the debug, combat and xp sections by
 * push and pop. SPEC is built only after every value has been defined.
 */
package talvevio.attributecore.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AttributeCoreConfig {

    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue DEBUG_MODE;
    /**
     * When true, ordinary vanilla melee crits can still happen in cases where AttributeCore's own
     * critical-hit logic does not fire; the default is false.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_VANILLA_CRITICALS;

    public static final ModConfigSpec.DoubleValue MINING_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MOB_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SMELTING_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue TRADE_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BREEDING_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue FISHING_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue ENCHANTING_BOTTLE_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue ADVANCEMENT_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue GRINDSTONE_XP_MULTIPLIER;

    static {
        BUILDER.comment("AttributeCore configuration");

        // Each push opens a section that its keys nest under, such as debug.debugMode. The
        // matching pop must come before the next push so that the sections stay siblings rather
        // than nesting.
        BUILDER.push("debug");

        DEBUG_MODE = BUILDER
                .comment("Enables debug logging in the console.")
                .define("debugMode", false);

        BUILDER.pop();

        BUILDER.push("combat");

        ALLOW_VANILLA_CRITICALS = BUILDER
                .comment("Allows normal vanilla melee critical hits when AttributeCore does not trigger its own critical hit logic.")
                .define("allowVanillaCriticals", false);

        BUILDER.pop();

        BUILDER.push("xp");
        BUILDER.comment(
                "XP multipliers by source.",
                "1.0 = 100% of vanilla XP.",
                "0.1 = 10% of vanilla XP.",
                "0.0 = disables XP from that source."
        );

        // Each multiplier defaults to 0.1, which is a tenth of vanilla XP by the section's own
        // scale, and is bounded to 0 through 1,000,000 by the spec; 0.0 turns that source off.
        MINING_XP_MULTIPLIER = BUILDER
                .comment("Controls XP dropped from mining XP-giving blocks such as ores.")
                .defineInRange("miningXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        MOB_XP_MULTIPLIER = BUILDER
                .comment("Controls XP dropped when mobs die.")
                .defineInRange("mobXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        SMELTING_XP_MULTIPLIER = BUILDER
                .comment("Controls XP granted by furnaces, blast furnaces, and smokers when taking finished items.")
                .defineInRange("smeltingXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        TRADE_XP_MULTIPLIER = BUILDER
                .comment("Controls XP granted from villager and wandering trader trades.")
                .defineInRange("tradeXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        BREEDING_XP_MULTIPLIER = BUILDER
                .comment("Controls XP dropped when animals breed.")
                .defineInRange("breedingXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        FISHING_XP_MULTIPLIER = BUILDER
                .comment("Controls XP granted from fishing catches.")
                .defineInRange("fishingXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        ENCHANTING_BOTTLE_XP_MULTIPLIER = BUILDER
                .comment("Controls XP released by Bottle o' Enchanting.")
                .defineInRange("enchantingBottleXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        ADVANCEMENT_XP_MULTIPLIER = BUILDER
                .comment("Controls XP rewards granted by advancements.")
                .defineInRange("advancementXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        GRINDSTONE_XP_MULTIPLIER = BUILDER
                .comment("Controls XP returned by the grindstone when removing enchantments.")
                .defineInRange("grindstoneXpMultiplier", 0.1D, 0.0D, 1000000.0D);

        BUILDER.pop();

        // Built last, after every define and pop. Each static final field above is assigned before
        // this point, so the spec and the fields describe the same set of values.
        SPEC = BUILDER.build();
    }

    private AttributeCoreConfig() {
    }
}
