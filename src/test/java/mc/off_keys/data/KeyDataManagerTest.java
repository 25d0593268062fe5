/*
 * Works in the real working directory's off_keys_data folder. It checks that createBackup copies
 * disabled_keys.json, temporary_keys.json and presets.json unchanged into a backup_<digits>
 * folder. It then checks that clearAllData deletes those three live files while the backup stays.
 */
package mc.off_keys.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import mc.off_keys.manager.KeyManager;

import org.junit.jupiter.api.Test;

class KeyDataManagerTest {

    @Test
    void backupCopiesTheThreeFilesAndClearAllDataDeletesThem() throws Exception {
        // init, a disabled key and saveAllData come first, so all three files exist and hold 87
        // before they are copied.
        KeyDataManager.init();
        KeyManager.getInstance().disableKey("backup-player", 87);
        KeyDataManager.saveAllData();
        KeyDataManager.createBackup();

        Path data = Path.of("off_keys_data");
        Path backup;
        try (Stream<Path> backups = Files.list(data.resolve("backups"))) {
            // If older backups from other runs remain, the greatest name is taken as the one just
            // written.
            backup = backups.max(Comparator.naturalOrder()).orElseThrow();
        }
        assertTrue(backup.getFileName().toString().matches("backup_\\d+"));
        List<String> files = List.of("disabled_keys.json", "temporary_keys.json", "presets.json");
        for (String file : files) {
            assertEquals(Files.readString(data.resolve(file)), Files.readString(backup.resolve(file)));
        }
        assertTrue(Files.readString(backup.resolve("disabled_keys.json")).contains("87"));

        KeyDataManager.clearAllData();
        for (String file : files) {
            assertFalse(Files.exists(data.resolve(file)));
            assertTrue(Files.exists(backup.resolve(file)));
        }
    }
}
