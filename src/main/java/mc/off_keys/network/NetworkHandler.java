/*
 * Holds the mod's single channel, off_keys:main, which carries KeyDisablePacket to clients.
 * register must run first, because the channel only knows the packet types registered on it, and
 * each send goes to one player.
 */
package mc.off_keys.network;

import mc.off_keys.network.packets.KeyDisablePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal de red entre servidor y cliente
 */
public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Client and server each accept only the version string "1", so both sides need the same
     * PROTOCOL_VERSION to connect.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("off_keys", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    public static void register() {
        // Discriminator 0; any further packet type needs its own index.
        INSTANCE.registerMessage(0, KeyDisablePacket.class,
                KeyDisablePacket::encode, KeyDisablePacket::decode, KeyDisablePacket::handle);
    }

    public static void sendToPlayer(KeyDisablePacket packet, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
