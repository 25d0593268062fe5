/*
 * Registers the /offkey command tree and runs each subcommand by changing per-player key state
 * held in the shared KeyManager singleton, then mirroring that change to the affected player's
 * client as KeyDisablePacket messages sent through NetworkHandler. Most subcommands take an
 * optional trailing player argument. Without it, the target is taken from the source via m_81375_,
 * and the handlers that act on one player receive that player's UUID as a string. Handlers that
 * take a key first resolve the name through KeyUtils and then update KeyManager. They send packets
 * only when clientTarget finds a player, and they report to the source last. A handler returns 0
 * only when the key name or preset cannot be resolved, and 1 otherwise.
 */
package mc.off_keys.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;
import mc.off_keys.network.NetworkHandler;
import mc.off_keys.network.packets.KeyDisablePacket;
import mc.off_keys.utils.KeyUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static members and no state of its own, since all key state lives in KeyManager.
 * Handlers can therefore call one another freely, as the for-all commands do with disableAllKeys
 * and clearAllKeys.
 */
public class OffKeyCommand {
    
    /**
     * Builds one tree under the root name 'offkey'. The requires predicate passes 2 to the
     * source's m_6761_, and Brigadier refuses every node below the root for sources it rejects, so
     * the check is made once here and not per handler. Each leaf lambda reads its arguments by the
     * same names given to the argument nodes ('key', 'player', 'seconds', 'preset'). If one is
     * renamed without the other, Brigadier's argument lookup throws when the command runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // StringArgumentType.string() accepts one bare word or a quoted string, and the text goes
        // unchanged to KeyUtils. The seconds bound reads OffKeysConfig.maxTempDuration once, while
        // this tree is built, so later changes to that field do not alter a tree already built.
        // Brigadier rejects values outside that range before disableKeyTemporary runs. 'reset'
        // reuses the 'clear' handlers as they are. Group literals such as 'movement' only route to
        // disableKeyGroup. Under 'all', Brigadier prefers a literal child whose name matches the
        // next word, so 'offkey all off' reaches disableAllKeysForAll even if a player is named
        // off.
        dispatcher.register(
            Commands.m_82127_("offkey")
                .requires(source -> source.m_6761_(2))
                
                // Comando para desactivar una tecla específica
                .then(Commands.m_82127_("off")
                    .then(Commands.m_82129_("key", StringArgumentType.string())
                        .executes(ctx -> disableKey(ctx, 
                            ctx.getSource().m_81375_().m_20148_().toString(),
                            StringArgumentType.getString(ctx, "key")))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> disableKey(ctx, 
                                EntityArgument.m_91474_(ctx, "player").m_20148_().toString(),
                                StringArgumentType.getString(ctx, "key"))))
                        )
                    )
                
                // Comando para activar una tecla específica
                .then(Commands.m_82127_("on")
                    .then(Commands.m_82129_("key", StringArgumentType.string())
                        .executes(ctx -> enableKey(ctx, 
                            ctx.getSource().m_81375_().m_20148_().toString(),
                            StringArgumentType.getString(ctx, "key")))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> enableKey(ctx, 
                                EntityArgument.m_91474_(ctx, "player").m_20148_().toString(),
                                StringArgumentType.getString(ctx, "key"))))
                        )
                    )
                
                // Comando para alternar el estado de una tecla
                .then(Commands.m_82127_("toggle")
                    .then(Commands.m_82129_("key", StringArgumentType.string())
                        .executes(ctx -> toggleKey(ctx, 
                            ctx.getSource().m_81375_().m_20148_().toString(),
                            StringArgumentType.getString(ctx, "key")))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> toggleKey(ctx, 
                                EntityArgument.m_91474_(ctx, "player").m_20148_().toString(),
                                StringArgumentType.getString(ctx, "key"))))
                        )
                    )
                
                // Comando para desactivar temporalmente una tecla
                .then(Commands.m_82127_("temp")
                    .then(Commands.m_82129_("key", StringArgumentType.string())
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, OffKeysConfig.maxTempDuration))
                            .executes(ctx -> disableKeyTemporary(ctx, 
                                ctx.getSource().m_81375_().m_20148_().toString(),
                                StringArgumentType.getString(ctx, "key"),
                                IntegerArgumentType.getInteger(ctx, "seconds")))
                            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> disableKeyTemporary(ctx, 
                                    EntityArgument.m_91474_(ctx, "player").m_20148_().toString(),
                                    StringArgumentType.getString(ctx, "key"),
                                    IntegerArgumentType.getInteger(ctx, "seconds"))))
                            )
                        )
                    )
                
                // Comando para listar teclas desactivadas
                .then(Commands.m_82127_("list")
                    .executes(ctx -> listDisabledKeys(ctx, 
                        ctx.getSource().m_81375_().m_20148_().toString()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> listDisabledKeys(ctx, 
                            EntityArgument.m_91474_(ctx, "player").m_20148_().toString())))
                    )
                
                // Comando para verificar el estado de una tecla
                .then(Commands.m_82127_("status")
                    .then(Commands.m_82129_("key", StringArgumentType.string())
                        .executes(ctx -> checkKeyStatus(ctx, 
                            ctx.getSource().m_81375_().m_20148_().toString(),
                            StringArgumentType.getString(ctx, "key")))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> checkKeyStatus(ctx, 
                                EntityArgument.m_91474_(ctx, "player").m_20148_().toString(),
                                StringArgumentType.getString(ctx, "key"))))
                        )
                    )
                
                // Comando para limpiar todas las teclas desactivadas
                .then(Commands.m_82127_("clear")
                    .executes(ctx -> clearAllKeys(ctx, 
                        ctx.getSource().m_81375_().m_20148_().toString()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> clearAllKeys(ctx, 
                            EntityArgument.m_91474_(ctx, "player").m_20148_().toString())))
                    )
                
                // Alias de clear
                .then(Commands.m_82127_("reset")
                    .executes(ctx -> clearAllKeys(ctx, 
                        ctx.getSource().m_81375_().m_20148_().toString()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> clearAllKeys(ctx, 
                            EntityArgument.m_91474_(ctx, "player").m_20148_().toString())))
                    )
                
            // Movimiento
            .then(Commands.m_82127_("movement")
                .executes(ctx -> disableKeyGroup(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString(), 
                    "movement"))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                        "movement")))
                )
            
            // Combate
            .then(Commands.m_82127_("combat")
                .executes(ctx -> disableKeyGroup(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString(), 
                    "combat"))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                        "combat")))
                )
            
            // Inventario
            .then(Commands.m_82127_("inventory")
                .executes(ctx -> disableKeyGroup(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString(), 
                    "inventory"))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                        "inventory")))
                )
            
            // Funciones
            .then(Commands.m_82127_("function")
                .executes(ctx -> disableKeyGroup(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString(), 
                    "function"))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                        "function")))
                )
            
            // Números
            .then(Commands.m_82127_("numbers")
                .executes(ctx -> disableKeyGroup(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString(), 
                    "numbers"))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                        "numbers")))
                )
            
            // Flechas
            .then(Commands.m_82127_("arrows")
                .executes(ctx -> disableKeyGroup(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString(), 
                    "arrows"))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                        "arrows")))
                )
            
            // Mouse
            .then(Commands.m_82127_("mouse")
                .executes(ctx -> disableKeyGroup(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString(), 
                    "mouse"))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                        "mouse")))
                )
            
            // Todos (off/on)
            .then(Commands.m_82127_("all")
                .executes(ctx -> disableAllKeys(ctx, 
                    ctx.getSource().m_81375_().m_20148_().toString()))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableAllKeys(ctx, 
                        EntityArgument.m_91474_(ctx, "player").m_20148_().toString())))
                .then(Commands.m_82127_("off")
                    .executes(ctx -> disableAllKeysForAll(ctx)))
                .then(Commands.m_82127_("on")
                    .executes(ctx -> enableAllKeysForAll(ctx)))
                )
            
            // Presets
            .then(Commands.m_82127_("save")
                .then(Commands.m_82129_("preset", StringArgumentType.string())
                    .executes(ctx -> savePreset(ctx, 
                        ctx.getSource().m_81375_().m_20148_().toString(), 
                        StringArgumentType.getString(ctx, "preset")))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> savePreset(ctx, 
                            EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "preset"))))
                    )
                )
            
            .then(Commands.m_82127_("load")
                .then(Commands.m_82129_("preset", StringArgumentType.string())
                    .executes(ctx -> loadPreset(ctx, 
                        ctx.getSource().m_81375_().m_20148_().toString(), 
                        StringArgumentType.getString(ctx, "preset")))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> loadPreset(ctx, 
                            EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "preset"))))
                    )
                )
        );
    }
    
    /**
     * Disables one key with no time limit. The manager is updated first, then the client is sent
     * disabled=true with 0 seconds, and the source gets a feedback line last.
     */
    private static int disableKey(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        // An unknown name stops here with result 0, before any state changes or any packet is
        // sent. The enable, toggle, temporary and status handlers repeat this same guard.
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.disableKey(playerUuid, keyCode);
        
        // Notificar al cliente, si es servidor
        // The UUID string always comes from UUID.toString in register, so fromString
        // round-trips it. If the lookup gives null, the change stays in KeyManager only and no
        // packet is sent.
        ServerPlayer player = clientTarget(ctx, playerUuid);
        if (player != null) {
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, 0), player);
        }
        
        // The message is built through a supplier. Every state-changing handler here passes true
        // as the flag, while list and status pass false.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Tecla " + keyName + " desactivada"), true);
        return 1;
    }
    
    /**
     * Mirrors disableKey: same lookup and guard, then KeyManager.enableKey, then a packet for the
     * same code whose flag is false and whose seconds are 0.
     */
    private static int enableKey(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.enableKey(playerUuid, keyCode);
        
        // Notificar al cliente, si es servidor
        ServerPlayer player = clientTarget(ctx, playerUuid);
        if (player != null) {
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, false, 0), player);
        }
        
        ctx.getSource().m_288197_(() -> Component.m_237113_("Tecla " + keyName + " activada"), true);
        return 1;
    }
    
    private static int toggleKey(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        // toggleKey returns the state after the flip, so the packet and the message follow the
        // manager's answer and not a state guessed here. For example, a key that was enabled comes
        // back true and is sent as disabled.
        boolean isNowDisabled = keyManager.toggleKey(playerUuid, keyCode);
        
        // Notificar al cliente, si es servidor
        ServerPlayer player = clientTarget(ctx, playerUuid);
        if (player != null) {
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, isNowDisabled, 0), player);
        }
        
        String status = isNowDisabled ? "desactivada" : "activada";
        ctx.getSource().m_288197_(() -> Component.m_237113_("Tecla " + keyName + " " + status), true);
        return 1;
    }
    
    /**
     * The argument node has already kept seconds between 1 and OffKeysConfig.maxTempDuration. The
     * value goes both to KeyManager and into the packet's third field, which every change with no
     * time limit in this class sets to 0.
     */
    private static int disableKeyTemporary(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName, int seconds) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.disableKeyTemporary(playerUuid, keyCode, seconds);
        
        // Notificar al cliente, si es servidor
        ServerPlayer player = clientTarget(ctx, playerUuid);
        if (player != null) {
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, seconds), player);
        }
        
        ctx.getSource().m_288197_(() -> Component.m_237113_("Tecla " + keyName + " desactivada por " + seconds + " segundos"), true);
        return 1;
    }
    
    /**
     * Read-only: builds a comma-separated line of the target's disabled keys and sends no packet.
     */
    private static int listDisabledKeys(CommandContext<CommandSourceStack> ctx, String playerUuid) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        Set<Integer> disabledKeys = keyManager.getDisabledKeys(playerUuid);
        
        // An empty set still counts as success and returns 1, with a fixed message in place of the
        // list.
        if (disabledKeys.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No hay teclas desactivadas"), false);
            return 1;
        }
        
        StringBuilder sb = new StringBuilder("Teclas desactivadas: ");
        // first keeps the separator off the front, so two keys named A and B give 'Teclas
        // desactivadas: A, B' and not a line starting with a comma.
        boolean first = true;
        
        // Order follows the Set returned by KeyManager; nothing here sorts it.
        for (int keyCode : disabledKeys) {
            if (!first) sb.append(", ");
            String keyName = KeyUtils.getKeyName(keyCode);
            // A code that KeyUtils cannot name is printed as its number, so every entry of the set
            // still appears in the line.
            sb.append(keyName != null ? keyName : String.valueOf(keyCode));
            first = false;
        }
        
        ctx.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
        return 1;
    }
    
    /**
     * Reports whether one key is disabled for the target. Nothing changes and no packet is sent,
     * so the result reflects KeyManager only.
     */
    private static int checkKeyStatus(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        boolean isDisabled = keyManager.isKeyDisabled(playerUuid, keyCode);
        
        String status = isDisabled ? "desactivada" : "activada";
        ctx.getSource().m_288197_(() -> Component.m_237113_("Tecla " + keyName + " está " + status), false);
        return 1;
    }
    
    /**
     * Clears the target's disabled keys in KeyManager and sends one packet, not one per key.
     * 'clear', 'reset' and enableAllKeysForAll all end up here.
     */
    private static int clearAllKeys(CommandContext<CommandSourceStack> ctx, String playerUuid) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.clearAllKeys(playerUuid);
        
        // Notificar al cliente, si es servidor
        ServerPlayer player = clientTarget(ctx, playerUuid);
        if (player != null) {
            // -1 goes in place of a single key code on this clear path, as at the start of a
            // preset load.
            NetworkHandler.sendToPlayer(new KeyDisablePacket(-1, false, 0), player);
        }
        
        ctx.getSource().m_288197_(() -> Component.m_237113_("Todas las teclas han sido reactivadas"), true);
        return 1;
    }
    
    /**
     * groupName is always one of the literals fixed in register. Each key of the group goes to the
     * target's client as a permanent disable.
     */
    private static int disableKeyGroup(CommandContext<CommandSourceStack> ctx, String playerUuid, String groupName) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.disableKeyGroup(playerUuid, groupName);
        // The packets are built from KeyManager.KEY_GROUPS, one per code in the group, so a group
        // of six codes yields six packets.
        sendGroupToClient(ctx, playerUuid, groupName);
        
        ctx.getSource().m_288197_(
            () -> Component.m_237113_("Grupo de teclas '" + groupName + "' desactivado"), 
            true);
        return 1;
    }
    
    /**
     * Sends nothing when clientTarget gives null. Otherwise it sends one disable packet with 0
     * seconds per code in the named group's KEY_GROUPS entry.
     */
    private static void sendGroupToClient(CommandContext<CommandSourceStack> ctx, String playerUuid, String groupName) {
        ServerPlayer player = clientTarget(ctx, playerUuid);
        if (player != null) {
            for (int keyCode : KeyManager.KEY_GROUPS.get(groupName)) {
                NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, 0), player);
            }
        }
    }
    
    /**
     * The online player whose client gets the packets: null on a client or when that player is
     * offline.
     */
    private static ServerPlayer clientTarget(CommandContext<CommandSourceStack> ctx, String playerUuid) {
        // The client case and an offline player share one result, null, so callers cannot tell
        // them apart and simply skip sending packets in both.
        if (ctx.getSource().m_81372_().m_5776_()) {
            return null;
        }
        return ctx.getSource().m_81372_().m_7654_().m_6846_().m_11259_(UUID.fromString(playerUuid));
    }
    
    /**
     * Disables each group in KEY_GROUPS in turn and sends that group's packets as it goes. The
     * packets cover only codes listed in some group. A code listed in two groups is sent twice.
     */
    private static int disableAllKeys(CommandContext<CommandSourceStack> ctx, String playerUuid) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        
        // Desactivar todos los grupos conocidos
        for (String group : KeyManager.KEY_GROUPS.keySet()) {
            // The iteration order of the key set decides the order in which groups reach the
            // manager and the client.
            keyManager.disableKeyGroup(playerUuid, group);
            sendGroupToClient(ctx, playerUuid, group);
        }
        
        ctx.getSource().m_288197_(
            () -> Component.m_237113_("Todas las teclas desactivadas"), 
            true);
        return 1;
    }
    
    /**
     * Runs disableAllKeys once for each player in the list at that moment, so each player also
     * produces its own 'Todas las teclas desactivadas' line. With three players online the source
     * sees four messages; with none it sees only the final one.
     */
    private static int disableAllKeysForAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Obtener todos los jugadores conectados
        Collection<ServerPlayer> players = ctx.getSource().m_81377_().m_6846_().m_11314_();
        
        // Desactivar todas las teclas para cada jugador
        for (ServerPlayer player : players) {
            // The UUID text is built the same way register builds it, which clientTarget relies on
            // when it parses the string back.
            disableAllKeys(ctx, player.m_20148_().toString());
        }
        
        ctx.getSource().m_288197_(
            () -> Component.m_237113_("Todas las teclas desactivadas para todos los jugadores"), 
            true);
        return 1;
    }
    
    /**
     * Same shape as disableAllKeysForAll but through clearAllKeys. Each listed player gets one
     * clear packet, and the source gets one message per player plus the final one.
     */
    private static int enableAllKeysForAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Obtener todos los jugadores conectados
        Collection<ServerPlayer> players = ctx.getSource().m_81377_().m_6846_().m_11314_();
        
        // Activar todas las teclas para cada jugador
        for (ServerPlayer player : players) {
            clearAllKeys(ctx, player.m_20148_().toString());
        }
        
        ctx.getSource().m_288197_(
            () -> Component.m_237113_("Todas las teclas activadas para todos los jugadores"), 
            true);
        return 1;
    }
    
    /**
     * Only KeyManager is touched and the target's active keys are left as they are, so no packet
     * is sent. The preset name comes before the UUID here, unlike the other KeyManager calls in
     * this class.
     */
    private static int savePreset(CommandContext<CommandSourceStack> ctx, String playerUuid, String presetName) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.savePreset(presetName, playerUuid);
        
        ctx.getSource().m_288197_(
            () -> Component.m_237113_("Preset '" + presetName + "' guardado"), 
            true);
        return 1;
    }
    
    private static int loadPreset(CommandContext<CommandSourceStack> ctx, String playerUuid, String presetName) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        // A false result goes to the else branch, which reports the name as not found, returns 0
        // and sends nothing to the client.
        boolean success = keyManager.loadPreset(presetName, playerUuid);
        
        if (success) {
            // The client gets the load as a clear, then each key of the preset. The keys are read
            // first: on an integrated server the clear also reaches this KeyManager.
            Set<Integer> presetKeys = keyManager.getDisabledKeys(playerUuid);
            ServerPlayer player = clientTarget(ctx, playerUuid);
            if (player != null) {
                // The clear packet goes before the key packets, so the client is sent the preset
                // as a replacement of its earlier keys and not as an addition. A preset of two
                // keys yields three packets.
                NetworkHandler.sendToPlayer(new KeyDisablePacket(-1, false, 0), player);
                for (int keyCode : presetKeys) {
                    NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, 0), player);
                }
            }
            ctx.getSource().m_288197_(
                () -> Component.m_237113_("Preset '" + presetName + "' cargado"), 
                true);
            return 1;
        } else {
            ctx.getSource().m_81352_(
                Component.m_237113_("Preset '" + presetName + "' no encontrado"));
            return 0;
        }
    }
}
