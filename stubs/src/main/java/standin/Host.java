// Stand-in for NeoForge/FML 21.1 and Minecraft 1.21.1: a small host that loads the mod as NeoForge would and plays the game's part.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public final class Host {
    private static final String[] STAND_IN_PACKAGES = {"net/minecraft/", "net/neoforged/", "com/mojang/", "standin/"};

    private static IEventBus modBus;
    private static ModContainer container;
    private static MinecraftServer server;
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    private Host() {
    }

    /** Loads the mod as NeoForge does on a client with an integrated server; only the first call does anything. */
    public static synchronized void boot() {
        if (modBus != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            // The game's own content is registered before any mod loads.
            List.of(Attributes.MAX_HEALTH, NeoForgeMod.SWIM_SPEED, MobEffects.WITHER);
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            List<String> entries = modEntries();
            List<Class<?>> classes = modClasses(entries);
            Class<?> modClass = findModClass(classes);
            container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            registerSubscribers(classes);

            BuiltInRegistries.REGISTRY.forEach(registry -> modBus.post(new RegisterEvent(registry)));
            modBus.post(new EntityAttributeCreationEvent());
            Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
            // Only the player, the zombie and the wolf are offered to the modification event here;
            // NeoForge offers every living entity type that has default attributes.
            builders.put(EntityType.PLAYER, Player.createAttributes());
            builders.put(EntityType.ZOMBIE, Zombie.createAttributes());
            builders.put(EntityType.WOLF, Wolf.createAttributes());
            modBus.post(new EntityAttributeModificationEvent(builders));
            builders.forEach((type, builder) -> DefaultAttributes.put(type, builder.build()));
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent()).getQueuedWork().forEach(Runnable::run);
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterMenuScreensEvent());

            server = new MinecraftServer(registryAccess(entries));
            // Commands are registered once, at boot; the game fires RegisterCommandsEvent again
            // whenever it rebuilds its command tree, such as on /reload.
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    /** Every file of the mod: the folder or jar that holds its neoforge.mods.toml, less the stand-ins. */
    private static List<String> modEntries() throws IOException {
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) {
            throw new IOException("No META-INF/neoforge.mods.toml on the classpath");
        }
        List<String> entries = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            String jar = toml.getPath().substring("file:".length(), toml.getPath().indexOf("!/"));
            try (JarFile file = new JarFile(jar)) {
                file.stream().forEach(entry -> entries.add(entry.getName()));
            }
        } else {
            Path root = Path.of(toml.getPath()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).forEach(file -> entries.add(root.relativize(file).toString().replace('\\', '/')));
            }
        }
        entries.removeIf(entry -> Arrays.stream(STAND_IN_PACKAGES).anyMatch(entry::startsWith));
        entries.sort(null);
        return entries;
    }

    private static List<Class<?>> modClasses(List<String> entries) {
        List<Class<?>> classes = new ArrayList<>();
        for (String entry : entries) {
            // Names holding $ are skipped, so a nested class marked @EventBusSubscriber is never
            // registered here, whereas NeoForge also finds subscribers among nested classes.
            if (entry.endsWith(".class") && !entry.contains("$")) {
                String name = entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
                try {
                    classes.add(Class.forName(name, false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // Mixin classes are applied by the mixin runtime, never loaded as classes.
                }
            }
        }
        return classes;
    }

    private static Class<?> findModClass(List<Class<?>> classes) {
        return classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class"));
    }

    /** Static @SubscribeEvent methods of each @EventBusSubscriber for this side, on the bus it names: the game bus unless bus = MOD. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerSubscribers(List<Class<?>> classes) {
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                    continue;
                }
                Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
                IEventBus bus = subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS;
                method.setAccessible(true);
                Consumer<Event> listener = event -> invoke(method, event);
                bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class) eventType, (Consumer) listener);
            }
        }
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The damage types the game names, each data/<namespace>/damage_type/<path>.json the mod ships, and their tags. */
    private static RegistryAccess registryAccess(List<String> entries) throws IOException, ReflectiveOperationException {
        Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
        for (Field field : DamageTypes.class.getFields()) {
            if (field.get(null) instanceof ResourceKey<?> key) {
                // Each of the game's damage types gets its path as message id and 0.1 exhaustion
                // here; the game's own data gives other ids, such as inFire for in_fire, and other
                // exhaustion for some types.
                damageTypes.register(key.location(), new DamageType(key.location().getPath(), 0.1F));
            }
        }
        for (String entry : entries) {
            String[] parts = entry.split("/");
            // Only files directly under damage_type are read, and only their message_id and
            // exhaustion; the game also loads files in subfolders and reads scaling, effects and
            // death message type.
            if (parts.length == 4 && parts[0].equals("data") && parts[2].equals("damage_type") && entry.endsWith(".json")) {
                try (InputStream in = Host.class.getClassLoader().getResourceAsStream(entry)) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    damageTypes.register(ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].replace(".json", "")),
                            new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
                }
            }
        }
        // Only these four tag memberships exist here; the game's is_explosion and
        // witch_resistant_to tags hold more damage types, so tag checks on those types give false.
        damageTypes.getHolderOrThrow(DamageTypes.EXPLOSION).addTag(DamageTypeTags.IS_EXPLOSION);
        damageTypes.getHolderOrThrow(DamageTypes.PLAYER_EXPLOSION).addTag(DamageTypeTags.IS_EXPLOSION);
        damageTypes.getHolderOrThrow(DamageTypes.MAGIC).addTag(DamageTypeTags.WITCH_RESISTANT_TO);
        damageTypes.getHolderOrThrow(DamageTypes.INDIRECT_MAGIC).addTag(DamageTypeTags.WITCH_RESISTANT_TO);
        RegistryAccess access = new RegistryAccess();
        access.add(damageTypes);
        return access;
    }

    public static ModContainer container() {
        return container;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerLevel level() {
        return server.overworld();
    }

    /** A player joining from another client: in the level and the player list, logged in. */
    public static ServerPlayer newPlayer(String name) {
        ServerPlayer player = new ServerPlayer(server, level(), new GameProfile(UUID.randomUUID(), name));
        player.setOnGround(true);
        level().addFreshEntity(player);
        server.getPlayerList().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** This client's player: connected before it logs in, so what the server sends on login reaches the client. */
    public static ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, level(), new GameProfile(UUID.randomUUID(), name));
        player.setOnGround(true);
        level().addFreshEntity(player);
        server.getPlayerList().add(player);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel(level().registryAccess());
        minecraft.player = new LocalPlayer(minecraft.level, player.getGameProfile());
        minecraft.setScreen(null);
        minecraft.setConnection(new ClientPacketListener(player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public static void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
        player.discard();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getConnection() != null && minecraft.getConnection().getServerPlayer() == player) {
            minecraft.setConnection(null);
            minecraft.setScreen(null);
            minecraft.player = null;
            minecraft.level = null;
        }
    }

    public static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level());
        entity.setPos(x, y, z);
        entity.setOnGround(true);
        level().addFreshEntity(entity);
        return entity;
    }

    /** One server tick, then one client tick. */
    public static void tick() {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A press and release: one click. */
    public static void press(KeyMapping key) {
        key.setDown(true);
        key.setDown(false);
    }

    /** Draws a 320x240 frame: the HUD, then the open screen. */
    public static GuiGraphics frame() {
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(
                minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB));
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, DeltaTracker.ONE));
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, 0, 0, 1.0F);
        }
        return graphics;
    }

    public static void savePng(GuiGraphics graphics, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(graphics.getImage(), "png", file.toFile());
    }

    /** Runs a command line as the player, at permission level 0. */
    public static int runCommand(ServerPlayer player, String line) throws CommandSyntaxException {
        return DISPATCHER.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(player, 0));
    }

    public static void main(String[] args) {
        boot();
        List<String> attributes = new ArrayList<>();
        for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attribute);
            if (id.getNamespace().equals(container.getModId())) {
                attributes.add(id.toString());
            }
        }
        System.out.println("Mod " + container.getModId() + " loaded.");
        System.out.println("Attributes (" + attributes.size() + "): " + String.join(", ", attributes));
        System.out.println("Payloads (" + PayloadRegistrar.REGISTERED.size() + "):");
        PayloadRegistrar.REGISTERED.forEach((id, registration) ->
                System.out.println("  " + id + " -> " + (registration.toServer() ? "server" : "client")));
        System.out.println("Key mappings:");
        RegisterKeyMappingsEvent.REGISTERED.forEach(key ->
                System.out.println("  " + key.getName() + " (key " + key.getKeyCode() + ", " + key.getCategory() + ")"));
        System.out.println("Menu screens:");
        for (MenuType<?> type : MenuScreens.registered().keySet()) {
            System.out.println("  " + BuiltInRegistries.MENU.getKey(type));
        }
        System.out.println("Commands: /" + String.join(", /", DISPATCHER.getRoots().keySet()));
        System.out.println("Config files:");
        for (ModConfig config : container.getConfigs()) {
            System.out.println("  " + config.getType() + " " + config.getFileName());
        }
    }
}
