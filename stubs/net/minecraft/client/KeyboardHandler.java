// Stand-in for Minecraft's KeyboardHandler (the host game, not rebuilt): the mixins' HEAD
// injections run first, and the vanilla part only reports what it received.
package net.minecraft.client;

import net.minecraft.client.main.Main;

public class KeyboardHandler {

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (!Main.cancelledByMixins(this, "keyPress", window, key, scancode, action, modifiers)) {
            System.out.println("key " + key + (action == 1 ? " pressed" : " released"));
        }
    }
}
