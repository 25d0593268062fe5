/*
 * Hooks the start of MouseHandler's onPress and onScroll and cancels the handler when KeyManager
 * reports the matching code disabled for the Player in f_91074_, keyed by the string form of its
 * m_20148_(). Button presses map to button + 1000 and scrolling to the fixed code 2000. Nothing is
 * checked while f_91074_ or f_91073_ is null.
 */
package mc.off_keys.mixins;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void onMousePress(long window, int button, int action, int modifiers, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        Player player = mc.f_91074_;
        String playerUuid = player.m_20148_().toString();

        // Only action 1 is checked; any other action value passes through even for a blocked
        // button. Button 1, for example, is looked up as code 1001.
        if (action == 1) {
            KeyManager keyManager = KeyManager.getInstance();
            // Mouse buttons are stored with an offset of 1000 to keep them apart from keyboard codes
            int mouseCode = button + 1000;
            
            if (keyManager.isKeyDisabled(playerUuid, mouseCode)) {
                if (OffKeysConfig.enableDebugMessages) {
                    OffKeysMod.LOGGER.debug("Clic de mouse bloqueado: {} para jugador {}", button, playerUuid);
                }
                // Cancelling at HEAD skips the whole onPress body for this event.
                ci.cancel();
                return;
            }
        }
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void onMouseScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        Player player = mc.f_91074_;
        String playerUuid = player.m_20148_().toString();
        KeyManager keyManager = KeyManager.getInstance();

        // Scroll wheel uses its own code
        int scrollCode = 2000;
        
        // Code 2000 is in no KEY_GROUPS entry, so scrolling is blocked only when that code is
        // disabled directly.
        if (keyManager.isKeyDisabled(playerUuid, scrollCode)) {
            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Scroll bloqueado para jugador {}", playerUuid);
            }
            ci.cancel();
        }
    }
}
