// Stand-in for Minecraft's MouseHandler (the host game, not rebuilt): the mixins' HEAD injections
// run first, and the vanilla part only reports what it received.
package net.minecraft.client;

import net.minecraft.client.main.Main;

public class MouseHandler {

    public void onPress(long window, int button, int action, int modifiers) {
        if (!Main.cancelledByMixins(this, "onPress", window, button, action, modifiers)) {
            System.out.println("mouse button " + button + (action == 1 ? " pressed" : " released"));
        }
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        if (!Main.cancelledByMixins(this, "onScroll", window, xOffset, yOffset)) {
            System.out.println("mouse wheel scrolled " + yOffset);
        }
    }
}
