// Stand-in for the game that hosts the mod (Minecraft with Forge, not rebuilt). It loads the mod as
// Forge does, starts a server with the players named on the command line (the first one is the
// local player, an operator at this keyboard) and reads standard input:
//   /offkey ...   a command typed by the local player
//   key N         press the key with GLFW code N
//   click N       press mouse button N
//   scroll D      turn the mouse wheel by D
//   stop          stop the server (so does the end of input)
// Mixins are applied as the Mixin transformer would: each @Inject at HEAD of a mixin listed in
// <modid>.mixins.json runs before the handler it targets, and a cancel skips the vanilla part.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.util.Annotations;

public class Main {
    private static final long WINDOW = 1L;
    private static final IEventBus MOD_BUS = new EventBus();
    private static final Map<Object, List<Type>> MIXINS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // The game's log shows debug lines, as Forge's debug log does.
        System.setProperty("org.slf4j.simpleLogger.log.off_keys", "debug");
        String modId = loadMod();

        MinecraftServer server = new MinecraftServer(List.of(args.length == 0 ? new String[]{"Dev"} : args));
        ServerPlayer localPlayer = server.m_6846_().m_11314_().get(0);
        Minecraft client = Minecraft.m_91087_();
        client.f_91074_ = new LocalPlayer(localPlayer.name);
        client.f_91073_ = new ClientLevel();

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent());
        System.out.println(modId + " loaded; " + localPlayer.name + " is playing");

        CommandSourceStack source = new CommandSourceStack(localPlayer, server, 4);
        KeyboardHandler keyboard = new KeyboardHandler();
        MouseHandler mouse = new MouseHandler();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            String[] words = line.trim().split("\\s+");
            try {
                if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), source);
                } else if (words[0].equals("key") && words.length == 2) {
                    keyboard.keyPress(WINDOW, Integer.parseInt(words[1]), 0, 1, 0);
                } else if (words[0].equals("click") && words.length == 2) {
                    mouse.onPress(WINDOW, Integer.parseInt(words[1]), 1, 0);
                } else if (words[0].equals("scroll") && words.length == 2) {
                    mouse.onScroll(WINDOW, 0, Double.parseDouble(words[1]));
                } else if (!line.isBlank()) {
                    System.out.println("Unknown input: " + line);
                }
            } catch (CommandSyntaxException | NumberFormatException e) {
                System.out.println(e.getMessage());
            }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    /**
     * Finds the mod among the classes beside META-INF/mods.toml, registers its event subscribers,
     * reads its mixins, constructs it, loads its configs and posts the setup events.
     */
    private static String loadMod() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name, false, loader);
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
                }
                if (type.isAnnotationPresent(Mod.class)) {
                    modClass = type;
                }
            }
        }
        String modId = modClass.getAnnotation(Mod.class).value();
        loadMixins(loader, modId + ".mixins.json");
        modClass.getDeclaredConstructor().newInstance();

        ModLoadingContext.get().getConfigs().forEach((type, spec) -> spec.load(
                readConfig(Path.of("config", modId + "-" + type.name().toLowerCase() + ".toml"))));
        MOD_BUS.post(new ModConfigEvent());
        MOD_BUS.post(new FMLCommonSetupEvent());
        return modId;
    }

    /**
     * The "key = value" lines of a config file; none when there is no file.
     */
    private static Map<String, String> readConfig(Path file) {
        Map<String, String> values = new HashMap<>();
        try {
            for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2 && !line.trim().startsWith("#")) {
                    values.put(pair[0].trim(), pair[1].trim());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        return values;
    }

    private static void loadMixins(ClassLoader loader, String configName) throws Exception {
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(configName)) {
            config = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        String mixinPackage = config.get("package").getAsString();
        for (String side : new String[]{"mixins", "client"}) {
            if (config.has(side)) {
                for (var name : config.getAsJsonArray(side)) {
                    String className = mixinPackage + "." + name.getAsString();
                    ClassNode node = new ClassNode();
                    try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
                        new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                    }
                    AnnotationNode mixin = Annotations.getInvisible(node, Mixin.class);
                    MIXINS.put(Class.forName(className, true, loader).getDeclaredConstructor().newInstance(),
                            Annotations.getValue(mixin, "value", true));
                }
            }
        }
    }

    /**
     * Runs every HEAD injection on the target's method with its arguments and a CallbackInfo;
     * true when one of them cancelled.
     */
    public static boolean cancelledByMixins(Object target, String method, Object... args) {
        for (Map.Entry<Object, List<Type>> mixin : MIXINS.entrySet()) {
            if (!mixin.getValue().contains(Type.getType(target.getClass()))) {
                continue;
            }
            for (Method handler : mixin.getKey().getClass().getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null || !Arrays.asList(inject.method()).contains(method)
                        || !inject.at()[0].value().equals("HEAD")) {
                    continue;
                }
                CallbackInfo callback = new CallbackInfo(method, inject.cancellable());
                Object[] arguments = Arrays.copyOf(args, args.length + 1);
                arguments[args.length] = callback;
                try {
                    handler.setAccessible(true);
                    handler.invoke(mixin.getKey(), arguments);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Mixin " + handler + " failed", e);
                }
                if (callback.isCancelled()) {
                    return true;
                }
            }
        }
        return false;
    }
}
