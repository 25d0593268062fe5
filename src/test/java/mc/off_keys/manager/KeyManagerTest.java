/*
 * Exercises the shared KeyManager instance directly. Each test uses its own player strings, since
 * state from other tests stays in the singleton.
 */
package mc.off_keys.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import mc.off_keys.utils.KeyUtils;

import org.junit.jupiter.api.Test;

class KeyManagerTest {
    private final KeyManager keys = KeyManager.getInstance();

    @Test
    void singleKeysAreDisabledEnabledToggledTimedAndCleared() {
        String player = "single";
        keys.disableKey(player, 87);
        assertTrue(keys.isKeyDisabled(player, 87));
        // toggleKey returns whether the key is disabled afterwards: false on a disabled key, then
        // true on the next call.
        assertFalse(keys.toggleKey(player, 87));
        assertTrue(keys.toggleKey(player, 87));
        keys.enableKey(player, 87);
        assertFalse(keys.isKeyDisabled(player, 87));

        keys.disableKeyTemporary(player, 65, 30);
        // A duration of 0 disables nothing.
        keys.disableKeyTemporary(player, 68, 0);
        assertTrue(keys.isKeyDisabled(player, 65));
        assertFalse(keys.isKeyDisabled(player, 68));
        // A timed key counts as disabled, so toggling it lifts it.
        assertFalse(keys.toggleKey(player, 65));
        assertFalse(keys.isKeyDisabled(player, 65));

        keys.disableKey(player, 87);
        keys.disableKeyTemporary(player, 65, 30);
        keys.clearAllKeys(player);
        assertEquals(Set.of(), keys.getDisabledKeys(player));
    }

    @Test
    void groupsShareCodesAndUnknownGroupsAreIgnored() {
        String player = "groups";
        // Group names ignore case, and an unknown name does nothing.
        keys.disableKeyGroup(player, "Combat");
        keys.disableKeyGroup(player, "numbers");
        keys.disableKeyGroup(player, "nothing");
        assertTrue(keys.isKeyDisabled(player, 1000));
        keys.enableKeyGroup(player, "numbers");
        // Enabling numbers also frees the digit codes that combat disabled, leaving combat's two
        // mouse codes.
        assertEquals(Set.of(1000, 1001), keys.getDisabledKeys(player));
    }

    @Test
    void aPresetReplacesTheKeysItIsLoadedOver() {
        keys.disableKey("preset-a", 87);
        keys.disableKeyTemporary("preset-a", 65, 30);
        keys.savePreset("both", "preset-a");
        keys.disableKey("preset-b", 81);
        // Loading replaces: 81 is gone, and the timed 65 comes back as disabled alongside 87.
        assertTrue(keys.loadPreset("both", "preset-b"));
        assertEquals(Set.of(65, 87), keys.getDisabledKeys("preset-b"));
        assertFalse(keys.loadPreset("missing", "preset-b"));
        assertTrue(keys.getAvailablePresets().contains("both"));
    }

    @Test
    void everyGroupCodeHasANameThatMapsBack() {
        for (int[] group : KeyManager.KEY_GROUPS.values()) {
            for (int code : group) {
                String name = KeyUtils.getKeyName(code);
                assertNotNull(name, "code " + code);
                // Every group code needs a name, and that name in lower case must map back to the
                // same code.
                assertEquals(code, KeyUtils.getKeyCode(name.toLowerCase()));
            }
        }
    }
}
