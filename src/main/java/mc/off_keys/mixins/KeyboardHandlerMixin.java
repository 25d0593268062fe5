/*
 * Cancels a keyboard press at the start of KeyboardHandler.keyPress when KeyManager lists that
 * GLFW key code as disabled for the local player's UUID string, so the game's own handling never
 * runs.
 */
package mc.off_keys.mixins;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public class KeyboardHandlerMixin {

    /**
     * The mirror of MouseHandlerMixin.onMousePress: keyboard codes are stored as GLFW gives them.
     */
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void onKeyPress(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();

        // With no player or no level there is no UUID to look up, so every key passes uncancelled.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        Player player = mc.f_91074_;
        String playerUuid = player.m_20148_().toString();

        // Action 1 is GLFW's press; releases (0) and repeats (2) still pass, so a key held down
        // before it was disabled can still be released.
        if (action == 1 && KeyManager.getInstance().isKeyDisabled(playerUuid, key)) {
            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Tecla bloqueada: {} para jugador {}", key, playerUuid);
            }
            ci.cancel();
        }
    }
}
