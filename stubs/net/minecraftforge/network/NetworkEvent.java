// Stand-in for Forge's NetworkEvent (the host's network, not rebuilt): the context a packet
// handler gets on the receiving side.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {

    public static class Context {
        private boolean packetHandled;

        /**
         * The stand-in game has one thread, so the work runs at once.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
