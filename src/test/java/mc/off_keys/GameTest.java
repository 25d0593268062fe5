/*
 * Runs the whole game as a separate JVM in a fresh temporary directory, types lines into its
 * standard input and checks what it prints. play sends the lines and closes input to stop the
 * game, then returns the combined output. config writes the mod's TOML, so it must come before the
 * play it should affect. Replies are matched as consecutive lines, so a blocked key shows only as
 * a missing "pressed" line.
 */
package mc.off_keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs as a player meets them: the stand-in game is started as the README says, with Dev at
 * the keyboard and Alex online, and fed lines.
 */
class GameTest {
    /**
     * The UUID that the debug lines give for Dev, the local player.
     */
    private static final String DEV_UUID = "380df991-f603-344c-a090-369bad2a924a";

    @TempDir
    Path dir;

    /**
     * "wait N" pauses N ms once the game has started.
     */
    private String play(String... lines) throws Exception {
        Path log = Files.createTempFile(dir, "game", ".log");
        // Errors are merged into the same log, so debug lines sit in order among the printed
        // replies. Dev, named first, is the local player.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "Dev", "Alex")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Closing the writer ends the game's input, which stops it as a stop line would; without
        // that, waitFor would never return.
        try (Writer in = new OutputStreamWriter(game.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                // A wait sends what is buffered and waits for the "is playing" line, then sleeps,
                // so the delay is counted from a running game.
                if (line.startsWith("wait ")) {
                    in.flush();
                    while (!Files.readString(log).contains("is playing")) {
                        Thread.sleep(20);
                    }
                    Thread.sleep(Long.parseLong(line.substring(5)));
                } else {
                    in.write(line + "\n");
                }
            }
        }
        // An exception escaping the game's main gives a nonzero exit code and fails here.
        assertEquals(0, game.waitFor());
        return Files.readString(log);
    }

    private void config(String lines) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/off_keys-common.toml"), lines);
    }

    private static int count(String output, String text) {
        // Limit -1 keeps trailing empty strings, so a match at the very end still counts: "abab"
        // split on "ab" gives three parts, two matches.
        return output.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void offBlocksTheKeyAndOnToggleStatusListFollowIt() throws Exception {
        // The first "key 87" leaves no line because it is blocked. status echoes the name as typed
        // (w), while list shows W.
        String out = play("/offkey off W", "key 87", "key 65", "/offkey status w", "/offkey list",
                "/offkey toggle W", "/offkey status W", "key 87", "/offkey toggle w", "/offkey on W", "key 87",
                "/offkey list", "/offkey off QQ", "/offkey list");
        assertTrue(out.contains("Tecla W desactivada\nkey 65 pressed\nTecla w está desactivada\nTeclas desactivadas: W\n"
                + "Tecla W activada\nTecla W está activada\nkey 87 pressed\nTecla w desactivada\nTecla W activada\n"
                + "key 87 pressed\nNo hay teclas desactivadas\nTecla inválida: QQ\nNo hay teclas desactivadas\n"), out);
    }

    @Test
    void anotherPlayerIsTargetedByNameAndAnUnknownOneIsRefused() throws Exception {
        // Keys set for Alex leave Dev's keyboard alone, and Dev's own list stays empty.
        String out = play("/offkey off W Alex", "key 87", "/offkey list Alex", "/offkey list",
                "/offkey reset Alex", "/offkey list Alex", "/offkey off W Nobody");
        assertTrue(out.contains("key 87 pressed\nTeclas desactivadas: W\nNo hay teclas desactivadas\n"
                + "Todas las teclas han sido reactivadas\nNo hay teclas desactivadas\n"), out);
        assertTrue(out.contains("No player was found: Nobody"), out);
    }

    @Test
    void tempBlocksWithinItsBoundsAndRunsOut() throws Exception {
        // Caps timed durations at 5 seconds, giving the 1..5 range in the refusals.
        config("maxTempDuration = 5\n");
        // After "temp W 1" the next press is swallowed; 1300 ms later, past the one second, it
        // passes again.
        String out = play("/offkey temp W 6", "/offkey temp W 0", "key 87", "/offkey temp W 1", "key 87",
                "wait 1300", "key 87");
        assertTrue(out.contains("Number 6 is outside 1..5\nNumber 0 is outside 1..5\nkey 87 pressed\n"
                + "Tecla W desactivada por 1 segundos\nkey 87 pressed\n"), out);
    }

    @Test
    void groupsAndTheWheelBlockMouseAndKeys() throws Exception {
        // The mouse group blocks buttons 0 and 2 but not the wheel, which needs SCROLL itself.
        // combat takes button 1 and key 49 (the digit 1) but not W, which movement then blocks.
        String out = play("/offkey mouse", "click 0", "click 2", "scroll 1", "/offkey off SCROLL", "scroll 1",
                "/offkey clear", "/offkey combat", "click 1", "key 49", "key 87", "/offkey movement", "key 87");
        assertTrue(out.contains("Grupo de teclas 'mouse' desactivado\nmouse wheel scrolled 1.0\n"
                + "Tecla SCROLL desactivada\nTodas las teclas han sido reactivadas\n"
                + "Grupo de teclas 'combat' desactivado\nkey 87 pressed\nGrupo de teclas 'movement' desactivado\n"), out);
    }

    @Test
    void allDisablesEveryGroupAndAllOnClearsEveryone() throws Exception {
        // 290 is F1 and 265 is UP, and all swallows both, while 90 (Z) lies outside every group
        // and passes. all off and all on reach Alex too.
        String out = play("/offkey all", "key 290", "key 265", "click 0", "key 90", "/offkey all off",
                "/offkey status F1 Alex", "/offkey all on", "/offkey status F1 Alex", "key 290");
        assertTrue(out.contains("Todas las teclas desactivadas\nkey 90 pressed\n"), out);
        assertTrue(out.contains("Todas las teclas desactivadas para todos los jugadores\nTecla F1 está desactivada\n"), out);
        assertTrue(out.contains("Todas las teclas activadas para todos los jugadores\nTecla F1 está activada\n"
                + "key 290 pressed\n"), out);
    }

    @Test
    void presetsSaveAndLoadAndAnUnknownOneIsReported() throws Exception {
        // Loading walk replaces Dev's keys, so A, disabled after the save, passes again while W is
        // blocked. Alex gets the same W.
        String out = play("/offkey off W", "/offkey save walk", "/offkey off A", "/offkey load walk Alex",
                "/offkey load walk", "key 65", "key 87", "/offkey list Alex", "/offkey load run");
        assertTrue(out.contains("Preset 'walk' cargado\nkey 65 pressed\nTeclas desactivadas: W\n"
                + "Preset 'run' no encontrado\n"), out);
    }

    @Test
    void packetsReachTheLocalPlayersClientOnly() throws Exception {
        config("enableDebugMessages = true\n");
        String out = play("/offkey off W", "/offkey arrows", "/offkey arrows Alex", "/offkey temp A 30",
                "/offkey load none", "/offkey clear", "/offkey all");
        String disabled = "Tecla 87 desactivada para jugador " + DEV_UUID;
        // Exact counts, so one extra or missing debug line for any command fails.
        assertEquals(4, count(out, disabled), out);
        assertEquals(4, count(out, "Tecla 265 desactivada para jugador " + DEV_UUID), out);
        // One line only for a player other than Dev, and the only command naming Alex is "arrows
        // Alex".
        assertEquals(1, count(out, "Tecla 265 desactivada para jugador 36532b5e"), out);
        assertEquals(2, count(out, "Tecla 65 desactivada temporalmente para jugador " + DEV_UUID + " por 30"), out);
        assertEquals(3, count(out, "Todas las teclas limpiadas para jugador " + DEV_UUID), out);
    }

    @Test
    void persistedKeysTimedKeysAndPresetsComeBackAfterARestart() throws Exception {
        // With persistence on, the first game's keys, timed keys and presets survive into the
        // second game, which runs in the same directory.
        config("persistAcrossSessions = true\n");
        play("/offkey off W", "/offkey temp D 300", "/offkey temp S 1", "/offkey save walk", "/offkey off A Alex");
        // Longer than S's one second, so S has run out by the second start while D's 300 seconds
        // have not.
        Thread.sleep(1100);
        String out = play("/offkey list Alex", "/offkey status D", "/offkey status S", "key 87", "/offkey clear",
                "/offkey load walk", "/offkey list");
        // The preset saved while S was still timed brings S back alongside D and W.
        assertTrue(out.contains("Teclas desactivadas: A\nTecla D está desactivada\nTecla S está activada\n"
                + "Todas las teclas han sido reactivadas\nPreset 'walk' cargado\nTeclas desactivadas: S, D, W\n"), out);
    }

    @Test
    void debugLinesFollowTheConfig() throws Exception {
        // Runs before config writes a file, so this game has the defaults and prints no DEBUG.
        String quiet = play("/offkey off W", "key 87");
        // The unreadable maxTempDuration must still let a 3600-second temp through, as the last
        // check shows.
        config("enableDebugMessages = true\nmaxTempDuration = oops\n");
        String loud = play("/offkey off W", "key 87", "/offkey temp W 3600");
        assertFalse(quiet.contains("DEBUG"), quiet);
        assertTrue(loud.contains("Tecla bloqueada: 87 para jugador " + DEV_UUID), loud);
        assertTrue(loud.contains("Tecla W desactivada por 3600 segundos"), loud);
    }
}
