/*
 * Sets up the off_keys mod under Forge. Construction registers the common config and
 * KeyDataManager's event handlers. Common setup then registers the network packet and loads stored
 * key data. The nested ForgeEvents class adds the /offkey commands once commands are registered.
 */
package mc.off_keys;

import mc.off_keys.commands.OffKeyCommand;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.data.KeyDataManager;
import mc.off_keys.network.NetworkHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase principal de Off-Keys Mod
 */
@Mod("off_keys")
@Mod.EventBusSubscriber(modid = "off_keys", bus = Mod.EventBusSubscriber.Bus.MOD)
public class OffKeysMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("off_keys");

    public OffKeysMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, OffKeysConfig.SPEC);
        // Registering the class rather than an instance hooks only its static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(KeyDataManager.class);
    }

    @SubscribeEvent
    static void onCommonSetup(final FMLCommonSetupEvent event) {
        NetworkHandler.register();
        KeyDataManager.init();
    }

    /**
     * No bus is named, so this class listens on the Forge event bus, where RegisterCommandsEvent
     * is posted, not on the mod bus used above.
     */
    @Mod.EventBusSubscriber(modid = "off_keys")
    public static class ForgeEvents {

        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            OffKeyCommand.register(event.getDispatcher());
        }
    }
}
