/*
 * Registers the command /attributecore reloadDisplay, which rereads the attribute display JSON
 * through AttributeDisplayConfig.reload and tells the sender it succeeded.
 */
package talvevio.attributecore.config;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The annotation subscribes the static handler below to the event bus for mod id attributecore, so
 * the command is added each time RegisterCommandsEvent fires.
 */
@EventBusSubscriber(modid = "attributecore")
public class AttributeConfigCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 0 lets any command source run the reload.
        dispatcher.register(
                Commands.literal("attributecore")
                        .then(
                                Commands.literal("reloadDisplay")
                                        .requires(source -> source.hasPermission(0))
                                        .executes(context -> {
                                            AttributeDisplayConfig.reload();
                                            // Passing false keeps the success message from being
                                            // broadcast to other operators.
                                            context.getSource().sendSuccess(
                                                    () -> Component.literal("AttributeCore display config reloaded."),
                                                    false
                                            );
                                            // Returning 1 reports one successful execution to
                                            // Brigadier.
                                            return 1;
                                        })
                        )
        );
    }
}
