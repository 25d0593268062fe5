// Stand-in for Forge's IEventBus (the host's loader, not rebuilt).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /**
     * Registers the static @SubscribeEvent methods of a class.
     */
    void register(Object target);

    void post(Object event);
}
