/*
 * Declares six server settings on one Forge config spec and copies their current values into
 * public static fields whenever a ModConfigEvent reaches this class. Other code reads the plain
 * fields, so their values lag the spec until the next event.
 */
package mc.off_keys.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Configuración centralizada de Off-Keys Mod
 */
@Mod.EventBusSubscriber(modid = "off_keys", bus = Mod.EventBusSubscriber.Bus.MOD)
public class OffKeysConfig {

    /**
     * Shared builder: each define call below adds one entry to it in declaration order, so every
     * entry has to be declared before SPEC is built.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // Configuración general
    private static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_MESSAGES = BUILDER
            .comment("Habilita mensajes de debug en logs")
            .define("enableDebugMessages", false);

    private static final ForgeConfigSpec.BooleanValue ALLOW_SELF_TARGET = BUILDER
            .comment("Permite que los jugadores se afecten a sí mismos")
            .define("allowSelfTarget", true);

    // Configuración de teclas temporales
    private static final ForgeConfigSpec.IntValue DEFAULT_TEMP_DURATION = BUILDER
            .comment("Duración por defecto para teclas temporales (segundos)")
            .defineInRange("defaultTempDuration", 60, 1, 3600);

    /**
     * Bounds are checked per entry only; nothing here stops defaultTempDuration from being set
     * above maxTempDuration.
     */
    private static final ForgeConfigSpec.IntValue MAX_TEMP_DURATION = BUILDER
            .comment("Duración máxima para teclas temporales (segundos)")
            .defineInRange("maxTempDuration", 3600, 1, 86400);

    // Configuración de persistencia
    private static final ForgeConfigSpec.BooleanValue PERSIST_ACROSS_SESSIONS = BUILDER
            .comment("Mantiene las teclas bloqueadas entre sesiones")
            .define("persistAcrossSessions", false);

    // Configuración de presets
    private static final ForgeConfigSpec.ConfigValue<String> DEFAULT_KEY_GROUP = BUILDER
            .comment("Grupo de teclas por defecto")
            .define("defaultKeyGroup", "movement");

    /**
     * Built from whatever the builder holds at this point, which is why all the value fields are
     * declared above it.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    // Variables públicas para acceso fácil
    public static boolean enableDebugMessages;
    /**
     * Until onLoad has run, these hold Java defaults: false, 0 and null for defaultKeyGroup.
     */
    public static boolean allowSelfTarget;
    public static int defaultTempDuration;
    public static int maxTempDuration;
    public static boolean persistAcrossSessions;
    public static String defaultKeyGroup;

    /**
     * The handler takes the base ModConfigEvent type, so it runs for its load and reload subtypes
     * alike. It does not check which config fired.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        enableDebugMessages = ENABLE_DEBUG_MESSAGES.get();
        allowSelfTarget = ALLOW_SELF_TARGET.get();
        defaultTempDuration = DEFAULT_TEMP_DURATION.get();
        maxTempDuration = MAX_TEMP_DURATION.get();
        persistAcrossSessions = PERSIST_ACROSS_SESSIONS.get();
        defaultKeyGroup = DEFAULT_KEY_GROUP.get();
    }
}
