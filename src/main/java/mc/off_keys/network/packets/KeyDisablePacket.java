/*
 * Carries one key-state change to the client as a code, a disabled flag and a seconds count.
 * encode writes int, boolean, int, and decode must read them back in that same order. handle
 * queues the change and applies it to KeyManager under the string form of m_20148_() on the Player
 * in f_91074_.
 */
package mc.off_keys.network.packets;

import java.util.function.Supplier;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class KeyDisablePacket {
    private final int keyCode;
    private final boolean disabled;
    private final int temporarySeconds;

    public KeyDisablePacket(int keyCode, boolean disabled, int temporarySeconds) {
        this.keyCode = keyCode;
        this.disabled = disabled;
        this.temporarySeconds = temporarySeconds;
    }

    public static void encode(KeyDisablePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.keyCode);
        buf.writeBoolean(packet.disabled);
        buf.writeInt(packet.temporarySeconds);
    }

    public static KeyDisablePacket decode(FriendlyByteBuf buf) {
        return new KeyDisablePacket(
            buf.readInt(),
            buf.readBoolean(),
            buf.readInt()
        );
    }

    public static void handle(KeyDisablePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the body to the game thread's queue, so KeyManager is changed from
        // there rather than from the network thread.
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                String playerUuid = mc.f_91074_.m_20148_().toString();
                KeyManager keyManager = KeyManager.getInstance();

                // A key code of -1 means: clear every disabled key
                if (packet.keyCode == -1) {
                    keyManager.clearAllKeys(playerUuid);
                    if (OffKeysConfig.enableDebugMessages) {
                        OffKeysMod.LOGGER.debug("Todas las teclas limpiadas para jugador {}", playerUuid);
                    }
                } else {
                    // Seconds above zero give a temporary block, while zero or negative gives a
                    // permanent one. A false flag enables the code, removing both its permanent
                    // and temporary entries.
                    if (packet.disabled) {
                        if (packet.temporarySeconds > 0) {
                            keyManager.disableKeyTemporary(playerUuid, packet.keyCode, packet.temporarySeconds);
                        } else {
                            keyManager.disableKey(playerUuid, packet.keyCode);
                        }
                    } else {
                        keyManager.enableKey(playerUuid, packet.keyCode);
                    }
                }
            }
        });
        // Marks the packet handled at once, before the queued work has run; if f_91074_ is null
        // then, the change is dropped.
        ctx.get().setPacketHandled(true);
    }
}
