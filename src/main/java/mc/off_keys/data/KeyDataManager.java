/*
 * Saves and restores KeyManager state as pretty-printed JSON in a folder resolved against the
 * working directory: per-player permanent keys, per-player temporary keys with absolute expiry
 * times in milliseconds, and named presets. init has to run first, because it sets the folder
 * every other method resolves against. It also starts a one-thread scheduler that prunes expired
 * keys every 30 seconds and rewrites the temporary-key file when persistence is on. Server start
 * loads all three files and server stop saves them, both only when persistAcrossSessions is true.
 * I/O errors are logged and swallowed, so callers never learn that a save or load failed.
 */
package mc.off_keys.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Gestor de datos para persistencia de teclas desactivadas
 */
public class KeyDataManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DATA_FOLDER = "off_keys_data";
    private static final String DISABLED_KEYS_FILE = "disabled_keys.json";
    private static final String TEMPORARY_KEYS_FILE = "temporary_keys.json";
    private static final String PRESETS_FILE = "presets.json";

    /**
     * Null until init runs; every save, load, clear and backup method resolves paths against it,
     * so calling one earlier throws a NullPointerException that the IOException handlers do not
     * catch.
     */
    private static Path dataFolder;
    private static ScheduledExecutorService scheduledExecutor;

    /**
     * If creating the folder throws, the method jumps to the catch and the cleanup task is never
     * scheduled.
     */
    public static void init() {
        try {
            dataFolder = Paths.get(DATA_FOLDER);
            if (!Files.exists(dataFolder)) {
                Files.createDirectories(dataFolder);
            }

            // Iniciar tarea de limpieza programada
            scheduledExecutor = Executors.newScheduledThreadPool(1);
            // Runs on the scheduler thread, not the server thread, first 30 seconds after init and
            // then every 30 seconds. If a run throws an unchecked exception, the executor cancels
            // all later runs without logging.
            scheduledExecutor.scheduleAtFixedRate(() -> {
                KeyManager.getInstance().cleanAllExpiredKeys();
                if (OffKeysConfig.persistAcrossSessions) {
                    saveTemporaryKeys();
                }
            }, 30, 30, TimeUnit.SECONDS);

            OffKeysMod.LOGGER.info("Key Data Manager inicializado");
        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error inicializando Key Data Manager", e);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        if (OffKeysConfig.persistAcrossSessions) {
            loadAllData();
        }
    }

    /**
     * Data is saved before shutdown. Shutdown lets a run already in progress finish but starts no
     * new ones.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (OffKeysConfig.persistAcrossSessions) {
            saveAllData();
        }

        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }
    }

    /**
     * Guarda todos los datos en archivos
     */
    public static void saveAllData() {
        saveDisabledKeys();
        saveTemporaryKeys();
        savePresets();
    }

    /**
     * Carga todos los datos desde archivos
     */
    public static void loadAllData() {
        // Files load in the same order they are saved.
        loadDisabledKeys();
        loadTemporaryKeys();
        loadPresets();
    }

    /**
     * Guarda las teclas desactivadas
     */
    public static void saveDisabledKeys() {
        try {
            KeyManager keyManager = KeyManager.getInstance();
            // Only the outer map is copied; the key sets inside it are the same objects KeyManager
            // returned.
            Map<String, Set<Integer>> disabledKeys = new HashMap<>(keyManager.getAllDisabledKeys());

            Path filePath = dataFolder.resolve(DISABLED_KEYS_FILE);
            // FileWriter truncates the file before writing. The output looks like {"<uuid>": [32,
            // 87]}.
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(disabledKeys, writer);
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas desactivadas guardadas");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error guardando teclas desactivadas", e);
        }
    }

    /**
     * Carga las teclas desactivadas
     */
    public static void loadDisabledKeys() {
        try {
            Path filePath = dataFolder.resolve(DISABLED_KEYS_FILE);
            if (!Files.exists(filePath)) {
                return;
            }

            try (FileReader reader = new FileReader(filePath.toFile())) {
                Type type = new TypeToken<Map<String, Set<Integer>>>(){}.getType();
                // Gson returns null for an empty file. Malformed JSON throws JsonSyntaxException,
                // a runtime exception that escapes this method.
                Map<String, Set<Integer>> disabledKeys = GSON.fromJson(reader, type);

                if (disabledKeys != null) {
                    KeyManager keyManager = KeyManager.getInstance();

                    // Loaded keys are passed to disableKey one at a time. Nothing in KeyManager is
                    // cleared first, so a second load sends the same calls again. A player entry
                    // whose value is JSON null throws a NullPointerException in the inner loop.
                    for (Map.Entry<String, Set<Integer>> entry : disabledKeys.entrySet()) {
                        String playerUuid = entry.getKey();
                        for (Integer keyCode : entry.getValue()) {
                            keyManager.disableKey(playerUuid, keyCode);
                        }
                    }
                }
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas desactivadas cargadas");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error cargando teclas desactivadas", e);
        }
    }

    /**
     * Guarda las teclas temporales
     */
    public static void saveTemporaryKeys() {
        try {
            Map<String, Map<String, Long>> temporaryKeysData = new HashMap<>();

            KeyManager keyManager = KeyManager.getInstance();
            // Only unexpired keys are written; the scheduled task prunes KeyManager itself.
            long currentTime = System.currentTimeMillis();
            // Key codes become strings because JSON object keys are strings. A player whose keys
            // have all expired is still written, as an empty object.
            keyManager.getAllTemporaryKeys().forEach((playerUuid, playerKeys) -> {
                Map<String, Long> playerData = new HashMap<>();
                playerKeys.forEach((keyCode, expirationTime) -> {
                    // With currentTime 10000, a key expiring at 9000 is dropped and one expiring
                    // at 15000 is kept.
                    if (expirationTime > currentTime) {
                        playerData.put(String.valueOf(keyCode), expirationTime);
                    }
                });
                temporaryKeysData.put(playerUuid, playerData);
            });

            Path filePath = dataFolder.resolve(TEMPORARY_KEYS_FILE);
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(temporaryKeysData, writer);
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas temporales guardadas");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error guardando teclas temporales", e);
        }
    }

    /**
     * Carga las teclas temporales
     */
    public static void loadTemporaryKeys() {
        try {
            Path filePath = dataFolder.resolve(TEMPORARY_KEYS_FILE);
            if (!Files.exists(filePath)) {
                return;
            }

            try (FileReader reader = new FileReader(filePath.toFile())) {
                Type type = new TypeToken<Map<String, Map<String, Long>>>(){}.getType();
                Map<String, Map<String, Long>> temporaryKeysData = GSON.fromJson(reader, type);

                if (temporaryKeysData != null) {
                    KeyManager keyManager = KeyManager.getInstance();
                    long currentTime = System.currentTimeMillis();

                    for (Map.Entry<String, Map<String, Long>> playerEntry : temporaryKeysData.entrySet()) {
                        String playerUuid = playerEntry.getKey();

                        for (Map.Entry<String, Long> keyEntry : playerEntry.getValue().entrySet()) {
                            // A non-numeric key in the file throws NumberFormatException, which is
                            // not caught, and aborts the rest of the load.
                            int keyCode = Integer.parseInt(keyEntry.getKey());
                            long expirationTime = keyEntry.getValue();

                            // Solo cargar si no ha expirado
                            if (expirationTime > currentTime) {
                                // The stored expiry is absolute, so time the server spent stopped
                                // counts against it. Example: expiry 90500 ms ahead gives 90
                                // seconds, because integer division drops the fraction. Expiry 500
                                // ms ahead still passes the check but gives 0 seconds.
                                int remainingSeconds = (int) ((expirationTime - currentTime) / 1000);
                                keyManager.disableKeyTemporary(playerUuid, keyCode, remainingSeconds);
                            }
                        }
                    }
                }
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas temporales cargadas");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error cargando teclas temporales", e);
        }
    }

    /**
     * Guarda los presets
     */
    public static void savePresets() {
        try {
            KeyManager keyManager = KeyManager.getInstance();
            Map<String, Set<Integer>> presetsData = new HashMap<>(keyManager.getSavedPresets());

            Path filePath = dataFolder.resolve(PRESETS_FILE);
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(presetsData, writer);
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Presets guardados");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error guardando presets", e);
        }
    }

    /**
     * Carga los presets
     */
    public static void loadPresets() {
        try {
            Path filePath = dataFolder.resolve(PRESETS_FILE);
            if (!Files.exists(filePath)) {
                return;
            }

            try (FileReader reader = new FileReader(filePath.toFile())) {
                Type type = new TypeToken<Map<String, Set<Integer>>>(){}.getType();
                Map<String, Set<Integer>> presetsData = GSON.fromJson(reader, type);

                if (presetsData != null) {
                    // Writes straight into the map getSavedPresets returns. A file preset replaces
                    // an in-memory preset with the same name, and presets not in the file are
                    // kept.
                    KeyManager.getInstance().getSavedPresets().putAll(presetsData);
                }
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Presets cargados");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error cargando presets", e);
        }
    }

    /**
     * Limpia todos los datos guardados
     */
    public static void clearAllData() {
        try {
            Path disabledKeysFile = dataFolder.resolve(DISABLED_KEYS_FILE);
            Path temporaryKeysFile = dataFolder.resolve(TEMPORARY_KEYS_FILE);
            Path presetsFile = dataFolder.resolve(PRESETS_FILE);

            // Only the three files are deleted. A file that does not exist is not an error, and
            // KeyManager state and the backups folder are left as they are.
            Files.deleteIfExists(disabledKeysFile);
            Files.deleteIfExists(temporaryKeysFile);
            Files.deleteIfExists(presetsFile);

            OffKeysMod.LOGGER.info("Todos los datos limpiados");

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error limpiando datos", e);
        }
    }

    /**
     * Crea un backup de los datos
     */
    public static void createBackup() {
        try {
            // Backups sit inside the data folder, so clearAllData does not remove them.
            Path backupFolder = dataFolder.resolve("backups");
            if (!Files.exists(backupFolder)) {
                Files.createDirectories(backupFolder);
            }

            // Milliseconds since the epoch keep folder names unique for backups taken in different
            // milliseconds.
            String timestamp = String.valueOf(System.currentTimeMillis());
            Path backupPath = backupFolder.resolve("backup_" + timestamp);

            // createDirectories does not fail if the folder already exists, so two backups in the
            // same millisecond share one folder, and their copies then fail because Files.copy
            // does not replace existing files. A data file not written yet is left out.
            Files.createDirectories(backupPath);

            // Copiar archivos
            for (String file : new String[]{DISABLED_KEYS_FILE, TEMPORARY_KEYS_FILE, PRESETS_FILE}) {
                if (Files.exists(dataFolder.resolve(file))) {
                    Files.copy(dataFolder.resolve(file), backupPath.resolve(file));
                }
            }

            // Logged even when no data file existed, in which case the backup folder is empty.
            OffKeysMod.LOGGER.info("Backup creado: {}", backupPath);

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error creando backup", e);
        }
    }
}
