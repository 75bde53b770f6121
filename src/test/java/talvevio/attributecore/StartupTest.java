/*
 * Checks the mod's start-up wiring against the booted Host: the main class constructor, the typed
 * attributes and their bounds, and which entity types receive which attributes. It also checks the
 * two config files, the menu key mapping and screen, and the three network payloads. Host.boot
 * runs once for the class, and nothing spawned here is tracked for removal. Some tests build their
 * own bus, container or builder map instead of reading the shared ones, so they see only what one
 * call registers.
 */
package talvevio.attributecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import talvevio.attributecore.api.TypedAttribute;
import talvevio.attributecore.client.ClientShieldData;
import talvevio.attributecore.client.ModKeyBindings;
import talvevio.attributecore.client.gui.AttributeScreen;
import talvevio.attributecore.config.AttributeCoreConfig;
import talvevio.attributecore.config.ClientConfig;
import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.init.ModMenus;
import talvevio.attributecore.init.PlayerAttributeRegistry;
import talvevio.attributecore.menu.AttributeMenu;
import talvevio.attributecore.network.ModNetwork;
import talvevio.attributecore.network.packets.ExtraJumpPacket;
import talvevio.attributecore.network.packets.OpenAttributeScreenPacket;
import talvevio.attributecore.network.packets.ShieldSyncPacket;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Start and registration. */
class StartupTest {
    /**
     * Attributes expected on every living type, players and mobs alike; the attachment test walks
     * this list.
     */
    private static final List<DeferredHolder<Attribute, Attribute>> GLOBAL = List.of(
            AttributeInit.ARMOR_SCORE, AttributeInit.PIERCE,
            AttributeInit.CRITICAL_STRIKE_RESISTANCE, AttributeInit.CRITICAL_STRIKE_DAMAGE_REDUCTION);

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @Test
    void modStartWiresConfigsAndLogs() {
        // System.err is swapped for a capture stream so the start-up log line can be checked, and
        // restoring it in finally keeps a throwing constructor from leaving it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // A fresh container, not Host.container(), so the count of 2 covers only the configs this
        // one construction registers.
        ModContainer container = new ModContainer(AttributeCore.MODID);
        System.setErr(new PrintStream(captured, true));
        try {
            // The bus is built with the mod-bus marker type so the constructor has a mod event bus
            // to register on.
            new AttributeCore(BusBuilder.builder().markerType(IModBusEvent.class).build(), container);
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("AttributeCore initialized"));
        assertEquals(2, container.getConfigs().size());
    }

    @Test
    void attributesAreTypedWithTheirBoundsAndOperation() {
        // Walks the whole attribute registry and counts only keys in the mod's namespace; each of
        // them must be a TypedAttribute, and 49 is the expected total.
        long count = 0;
        for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
            if (BuiltInRegistries.ATTRIBUTE.getKey(attribute).getNamespace().equals(AttributeCore.MODID)) {
                assertInstanceOf(TypedAttribute.class, attribute);
                count++;
            }
        }
        assertEquals(49, count);

        TypedAttribute bonus = (TypedAttribute) AttributeInit.CRITICAL_STRIKE_BONUS_DAMAGE.get();
        assertEquals(0.5, bonus.getDefaultValue());
        assertEquals(4.5, bonus.getMaxValue());
        assertTrue(bonus.isClientSyncable());
        // calculateFinalValue(10, 0.5) gives 10.5, the value added to the base. The percent
        // attribute below gives 15, which is 10 times (1 + 0.5), matching its ADD_MULTIPLIED_BASE
        // operation.
        assertEquals(10.5, bonus.calculateFinalValue(10, 0.5));

        TypedAttribute percent = (TypedAttribute) AttributeInit.MAX_HEALTH_PERCENT.get();
        assertEquals(AttributeModifier.Operation.ADD_MULTIPLIED_BASE, percent.getDefaultOperation());
        assertEquals(15.0, percent.calculateFinalValue(10, 0.5));
        assertEquals(50.0, percent.getMaxValue());
    }

    @Test
    void globalAttributesReachEveryLivingTypeAndPlayerOnesOnlyPlayers() {
        ServerPlayer player = Host.newPlayer("Attached");
        Zombie zombie = Host.spawn(EntityType.ZOMBIE, 0, 0, 0);
        for (DeferredHolder<Attribute, Attribute> attribute : GLOBAL) {
            assertNotNull(player.getAttribute(attribute));
            assertNotNull(zombie.getAttribute(attribute));
        }
        // The player has LIFE_STEAL and EXTRA_JUMPS but the zombie lacks LIFE_STEAL and SHIELD, so
        // these are attached to players only; getAttribute returns null for an attribute the map
        // lacks.
        assertNotNull(player.getAttribute(AttributeInit.LIFE_STEAL));
        assertNotNull(player.getAttribute(AttributeInit.EXTRA_JUMPS));
        assertNull(zombie.getAttribute(AttributeInit.LIFE_STEAL));
        assertNull(zombie.getAttribute(AttributeInit.SHIELD));
    }

    @Test
    void anAttributeAlreadyPresentKeepsItsBase() {
        // A private bus keeps this check apart from the booted game, and only
        // PlayerAttributeRegistry is registered on it, so the posted event reaches just its
        // handlers.
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        PlayerAttributeRegistry.register(bus);
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
        // The zombie builder already carries PIERCE at 5 before the event. After it, PIERCE keeps
        // 5, the missing ARMOR_SCORE is added at 0, and the player-only LIFE_STEAL is not added.
        builders.put(EntityType.ZOMBIE, Zombie.createAttributes().add(AttributeInit.PIERCE, 5.0));
        bus.post(new EntityAttributeModificationEvent(builders));
        AttributeMap map = new AttributeMap(builders.get(EntityType.ZOMBIE).build());
        assertEquals(5.0, map.getInstance(AttributeInit.PIERCE).getBaseValue());
        assertEquals(0.0, map.getInstance(AttributeInit.ARMOR_SCORE).getBaseValue());
        assertFalse(map.hasAttribute(AttributeInit.LIFE_STEAL));
    }

    @Test
    void configsAreRegisteredWithTheirSections() {
        // The asserts depend on order: the common config is registered before the client one, and
        // both sit under the same folder path.
        List<ModConfig> configs = Host.container().getConfigs();
        assertEquals(2, configs.size());
        assertEquals(ModConfig.Type.COMMON, configs.get(0).getType());
        assertSame(AttributeCoreConfig.SPEC, configs.get(0).getSpec());
        assertEquals("talvevio/Attributecore/attributecore-common.toml", configs.get(0).getFileName());
        assertEquals(ModConfig.Type.CLIENT, configs.get(1).getType());
        assertSame(ClientConfig.SPEC, configs.get(1).getSpec());
        assertEquals("talvevio/Attributecore/attributecore-client.toml", configs.get(1).getFileName());

        // Paths join section and key with dots, so moving a key to another section changes these
        // strings.
        assertEquals("debug.debugMode", AttributeCoreConfig.DEBUG_MODE.getPath());
        assertEquals("combat.allowVanillaCriticals", AttributeCoreConfig.ALLOW_VANILLA_CRITICALS.getPath());
        assertEquals("xp.mobXpMultiplier", AttributeCoreConfig.MOB_XP_MULTIPLIER.getPath());
        assertEquals("hud.shield.scale", ClientConfig.SHIELD_HUD_SCALE.getPath());
    }

    @Test
    void menuKeyMappingAndScreenAreRegistered() {
        assertTrue(RegisterKeyMappingsEvent.REGISTERED.contains(ModKeyBindings.ATTR_SCREEN));
        assertEquals("key.attributecore.open_attributes", ModKeyBindings.ATTR_SCREEN.getName());
        assertEquals(75, ModKeyBindings.ATTR_SCREEN.getKeyCode());
        assertSame(ModMenus.ATTRIBUTE_MENU.get(),
                BuiltInRegistries.MENU.get(ResourceLocation.fromNamespaceAndPath("attributecore", "attribute_menu")));

        ServerPlayer player = Host.newPlayer("Screens");
        // Container id 1 and the player's inventory are enough to build the menu that the screen
        // constructor takes.
        AttributeMenu menu = ModMenus.ATTRIBUTE_MENU.get().create(1, player.getInventory());
        @SuppressWarnings("unchecked")
        MenuScreens.ScreenConstructor<AttributeMenu, ?> constructor =
                (MenuScreens.ScreenConstructor<AttributeMenu, ?>) MenuScreens.registered().get(ModMenus.ATTRIBUTE_MENU.get());
        assertInstanceOf(AttributeScreen.class, constructor.create(menu, player.getInventory(), Component.literal("t")));
    }

    @Test
    void payloadsAreRegisteredAndShieldSyncReachesThePlayer() {
        Map<ResourceLocation, PayloadRegistrar.Registration<?>> registered = PayloadRegistrar.REGISTERED;
        // There are three payloads in all. The two client-to-server ones report toServer as true,
        // while shield sync goes the other way.
        assertEquals(3, registered.size());
        assertSame(ExtraJumpPacket.STREAM_CODEC, registered.get(ExtraJumpPacket.TYPE.id()).codec());
        assertTrue(registered.get(ExtraJumpPacket.TYPE.id()).toServer());
        assertTrue(registered.get(OpenAttributeScreenPacket.TYPE.id()).toServer());
        assertFalse(registered.get(ShieldSyncPacket.TYPE.id()).toServer());

        // The packet's first value arrives as the current shield and the second as the max, read
        // back from ClientShieldData as soon as sendToPlayer returns.
        ServerPlayer player = Host.join("Synced");
        ModNetwork.sendToPlayer(new ShieldSyncPacket(3.0, 7.0), player);
        assertEquals(3.0, ClientShieldData.getCurrentShield());
        assertEquals(7.0, ClientShieldData.getMaxShield());
    }
}
