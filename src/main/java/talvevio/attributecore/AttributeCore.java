/*
 * Wires the mod into NeoForge when it is constructed. It passes the mod event bus to the
 * attribute, item, menu, player attribute and network registration classes, and registers the
 * common and client config specs. It then hooks the setup and attribute-creation lifecycle events.
 * Client-only listeners are added only on the physical client, and the display config is loaded
 * during client setup.
 */
package talvevio.attributecore;

import com.mojang.logging.LogUtils;

import talvevio.attributecore.client.ClientSetup;
import talvevio.attributecore.config.AttributeCoreConfig;
import talvevio.attributecore.config.AttributeDisplayConfig;
import talvevio.attributecore.config.ClientConfig;
import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.init.ModItems;
import talvevio.attributecore.init.ModMenus;
import talvevio.attributecore.init.PlayerAttributeRegistry;
import talvevio.attributecore.network.ModNetwork;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import org.slf4j.Logger;

@Mod(AttributeCore.MODID)
public class AttributeCore {
   public static final String MODID = "attributecore";
   public static final Logger LOGGER = LogUtils.getLogger();

   public AttributeCore(IEventBus modEventBus, ModContainer modContainer) {
      // Registrations are attached here, in the constructor, so they are on the bus before the
      // registration events fire; attaching them later would miss those events.
      AttributeInit.ATTRIBUTES.register(modEventBus);
      ModItems.register(modEventBus);
      ModMenus.register(modEventBus);
      PlayerAttributeRegistry.register(modEventBus);
      ModNetwork.register(modEventBus);
      // Both config files go in an talvevio/Attributecore subfolder of the config directory
      // rather than its root.
      modContainer.registerConfig(ModConfig.Type.COMMON, AttributeCoreConfig.SPEC, "talvevio/Attributecore/attributecore-common.toml");
      modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "talvevio/Attributecore/attributecore-client.toml");
      modEventBus.addListener(this::commonSetup);
      modEventBus.addListener(this::clientSetup);
      modEventBus.addListener(this::onEntityAttributeCreation);
      // ClientSetup's subscriber is on the game bus, so its two mod-bus listeners are added here.
      if (FMLEnvironment.dist == Dist.CLIENT) {
         modEventBus.addListener(ClientSetup::registerKeys);
         modEventBus.addListener(ClientSetup::registerScreens);
      }
      LOGGER.info("AttributeCore initialized");
   }

   private void commonSetup(FMLCommonSetupEvent event) {
   }

   private void clientSetup(FMLClientSetupEvent event) {
      // enqueueWork runs the load on the main thread after the parallel setup phase, not on a
      // worker thread.
      event.enqueueWork(AttributeDisplayConfig::loadOrCreate);
   }

   private void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
   }
}
