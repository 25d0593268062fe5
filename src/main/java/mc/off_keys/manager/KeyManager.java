/*
 * Tracks, per player key string, which integer key codes are blocked: a permanent set per player,
 * a map from code to expiry time for temporary blocks, and named presets of codes. Queries prune
 * expired temporary entries before answering, so results follow the current clock. Presets and
 * KEY_GROUPS feed codes back through disableKey and enableKey, so they act code by code. One
 * shared instance comes from getInstance, and all state lives in three ConcurrentHashMaps.
 */
package mc.off_keys.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;

public class KeyManager {
    private static KeyManager instance;
    private final Map<String, Set<Integer>> disabledKeys;
    /**
     * Kept apart from disabledKeys, so a code can sit in both, and a permanent entry keeps it
     * blocked after its expiry passes.
     */
    private final Map<String, Map<Integer, Long>> temporaryKeys;
    /**
     * Keyed by preset name alone, not by player, so all players share one namespace and saving
     * under an existing name replaces it.
     */
    private final Map<String, Set<Integer>> savedPresets;

    private KeyManager() {
        this.disabledKeys = new ConcurrentHashMap<>();
        this.temporaryKeys = new ConcurrentHashMap<>();
        this.savedPresets = new ConcurrentHashMap<>();
    }

    public static KeyManager getInstance() {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    /**
     * Checks the permanent set first, which wins over any temporary entry. The expiry is compared
     * again because cleanup drops only entries strictly older than its own timestamp, so an entry
     * expiring exactly then survives and reads false here once the clock moves on.
     */
    public boolean isKeyDisabled(String playerUuid, int keyCode) {
        cleanExpiredTemporaryKeys(playerUuid);
        
        Set<Integer> playerDisabledKeys = disabledKeys.get(playerUuid);
        if (playerDisabledKeys != null && playerDisabledKeys.contains(keyCode)) {
            return true;
        }

        Map<Integer, Long> playerTempKeys = temporaryKeys.get(playerUuid);
        Long expirationTime = playerTempKeys != null ? playerTempKeys.get(keyCode) : null;
        if (expirationTime != null) {
            return System.currentTimeMillis() < expirationTime;
        }

        return false;
    }

    public void disableKey(String playerUuid, int keyCode) {
        disabledKeys.computeIfAbsent(playerUuid, k -> ConcurrentHashMap.newKeySet()).add(keyCode);

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Tecla {} desactivada para jugador {}", keyCode, playerUuid);
        }
    }

    /**
     * Removes the code from both maps and drops a player's entry once it empties, so no empty
     * containers linger.
     */
    public void enableKey(String playerUuid, int keyCode) {
        Set<Integer> playerKeys = disabledKeys.get(playerUuid);
        if (playerKeys != null) {
            playerKeys.remove(keyCode);
            if (playerKeys.isEmpty()) {
                disabledKeys.remove(playerUuid);
            }
        }

        Map<Integer, Long> playerTempKeys = temporaryKeys.get(playerUuid);
        if (playerTempKeys != null) {
            playerTempKeys.remove(keyCode);
            if (playerTempKeys.isEmpty()) {
                temporaryKeys.remove(playerUuid);
            }
        }

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Tecla {} activada para jugador {}", keyCode, playerUuid);
        }
    }

    /**
     * Returns the new state, true meaning disabled. A temporarily blocked code is fully enabled,
     * and an enabled code becomes permanently disabled, never temporary.
     */
    public boolean toggleKey(String playerUuid, int keyCode) {
        if (isKeyDisabled(playerUuid, keyCode)) {
            enableKey(playerUuid, keyCode);
            return false;
        } else {
            disableKey(playerUuid, keyCode);
            return true;
        }
    }

    public void disableKeyTemporary(String playerUuid, int keyCode, int seconds) {
        // Multiplying by 1000L keeps the math in long, so large second counts do not overflow int;
        // 30 seconds gives now + 30000 ms. A second call for the same code replaces the earlier
        // expiry rather than extending it.
        long expirationTime = System.currentTimeMillis() + (seconds * 1000L);
        
        temporaryKeys.computeIfAbsent(playerUuid, k -> new ConcurrentHashMap<>())
                    .put(keyCode, expirationTime);

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Tecla {} desactivada temporalmente para jugador {} por {} segundos", 
                keyCode, playerUuid, seconds);
        }
    }

    /**
     * Presets are left untouched.
     */
    public void clearAllKeys(String playerUuid) {
        disabledKeys.remove(playerUuid);
        temporaryKeys.remove(playerUuid);

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Todas las teclas limpiadas para jugador {}", playerUuid);
        }
    }

    /**
     * Returns a fresh set holding permanent codes plus still-live temporary codes, so changing it
     * does not touch the manager. Expired temporary entries are removed from the live map along
     * the way.
     */
    public Set<Integer> getDisabledKeys(String playerUuid) {
        Set<Integer> result = new HashSet<>();
        
        Set<Integer> permanentKeys = disabledKeys.get(playerUuid);
        if (permanentKeys != null) {
            result.addAll(permanentKeys);
        }

        Map<Integer, Long> tempKeys = temporaryKeys.get(playerUuid);
        if (tempKeys != null) {
            long currentTime = System.currentTimeMillis();
            tempKeys.entrySet().removeIf(entry -> entry.getValue() < currentTime);
            result.addAll(tempKeys.keySet());
        }

        return result;
    }

    private void cleanExpiredTemporaryKeys(String playerUuid) {
        Map<Integer, Long> playerTempKeys = temporaryKeys.get(playerUuid);
        if (playerTempKeys != null) {
            long currentTime = System.currentTimeMillis();
            playerTempKeys.entrySet().removeIf(entry -> entry.getValue() < currentTime);
            
            if (playerTempKeys.isEmpty()) {
                temporaryKeys.remove(playerUuid);
            }
        }
    }

    /**
     * Sweeps every player; a player whose temporary map empties is removed when the outer removeIf
     * returns true.
     */
    public void cleanAllExpiredKeys() {
        long currentTime = System.currentTimeMillis();
        
        temporaryKeys.entrySet().removeIf(playerEntry -> {
            playerEntry.getValue().entrySet().removeIf(keyEntry -> 
                keyEntry.getValue() < currentTime);
            return playerEntry.getValue().isEmpty();
        });
    }

    /**
     * Live temporary codes lose their expiry here: with permanent {65} and a live temporary 87,
     * the preset holds {65, 87}, and loading it disables both permanently.
     */
    public void savePreset(String presetName, String playerUuid) {
        Set<Integer> currentKeys = getDisabledKeys(playerUuid);
        savedPresets.put(presetName, new HashSet<>(currentKeys));

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Preset '{}' guardado con {} teclas", presetName, currentKeys.size());
        }
    }

    /**
     * An unknown name returns false and leaves the player unchanged. Otherwise the player is
     * cleared first, so afterwards their codes match the preset exactly.
     */
    public boolean loadPreset(String presetName, String playerUuid) {
        Set<Integer> presetKeys = savedPresets.get(presetName);
        if (presetKeys == null) {
            return false;
        }

        clearAllKeys(playerUuid);

        for (int keyCode : presetKeys) {
            disableKey(playerUuid, keyCode);
        }

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Preset '{}' cargado para jugador {} con {} teclas", 
                presetName, playerUuid, presetKeys.size());
        }

        return true;
    }

    /**
     * The live maps, for KeyDataManager to save and load: permanent codes and code expiries in
     * epoch milliseconds per player UUID, and preset codes by name.
     */
    public Map<String, Set<Integer>> getAllDisabledKeys() {
        return disabledKeys;
    }

    public Map<String, Map<Integer, Long>> getAllTemporaryKeys() {
        return temporaryKeys;
    }

    public Map<String, Set<Integer>> getSavedPresets() {
        return savedPresets;
    }

    public Set<String> getAvailablePresets() {
        return new HashSet<>(savedPresets.keySet());
    }

    /**
     * Lookups lower-case the requested name, so every key here must be lower case. Groups overlap:
     * combat shares 1000 and 1001 with mouse and nine codes with numbers, and since state is per
     * code, enabling one group re-enables those shared codes in the other. Codes 1000 to 1002 are
     * buttons 0 to 2 under the offset MouseHandlerMixin applies.
     */
    public static final Map<String, int[]> KEY_GROUPS = new HashMap<>();
    static {
        KEY_GROUPS.put("movement", new int[]{87, 65, 83, 68, 32, 340, 341});
        KEY_GROUPS.put("combat", new int[]{1000, 1001, 49, 50, 51, 52, 53, 54, 55, 56, 57});
        KEY_GROUPS.put("inventory", new int[]{69, 258, 81, 70});
        KEY_GROUPS.put("function", new int[]{290, 291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301});
        KEY_GROUPS.put("numbers", new int[]{49, 50, 51, 52, 53, 54, 55, 56, 57, 48});
        KEY_GROUPS.put("arrows", new int[]{265, 264, 263, 262});
        KEY_GROUPS.put("mouse", new int[]{1000, 1001, 1002});
    }

    /**
     * An unknown group name is silently ignored; each code goes through disableKey, so members
     * become permanent entries.
     */
    public void disableKeyGroup(String playerUuid, String groupName) {
        int[] keys = KEY_GROUPS.get(groupName.toLowerCase());
        if (keys != null) {
            for (int key : keys) {
                disableKey(playerUuid, key);
            }
        }
    }

    /**
     * Also clears temporary entries for the group's codes, since enableKey removes both kinds.
     */
    public void enableKeyGroup(String playerUuid, String groupName) {
        int[] keys = KEY_GROUPS.get(groupName.toLowerCase());
        if (keys != null) {
            for (int key : keys) {
                enableKey(playerUuid, key);
            }
        }
    }
}
