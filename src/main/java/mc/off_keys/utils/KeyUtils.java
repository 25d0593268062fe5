package mc.off_keys.utils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Nombres de teclas y sus códigos GLFW. Mouse buttons are 1000 + button and the wheel is 2000, as
 * the mouse mixin checks them.
 */
public class KeyUtils {
    private static final Map<String, Integer> KEY_CODES = new LinkedHashMap<>();
    static {
        for (char c = 'A'; c <= 'Z'; c++) {
            KEY_CODES.put(String.valueOf(c), (int) c);
        }
        for (char c = '0'; c <= '9'; c++) {
            KEY_CODES.put(String.valueOf(c), (int) c);
        }
        for (int i = 1; i <= 12; i++) {
            KEY_CODES.put("F" + i, 289 + i);
        }
        KEY_CODES.put("SPACE", 32);
        KEY_CODES.put("ESCAPE", 256);
        KEY_CODES.put("ENTER", 257);
        KEY_CODES.put("TAB", 258);
        KEY_CODES.put("BACKSPACE", 259);
        KEY_CODES.put("RIGHT", 262);
        KEY_CODES.put("LEFT", 263);
        KEY_CODES.put("DOWN", 264);
        KEY_CODES.put("UP", 265);
        KEY_CODES.put("SHIFT", 340);
        KEY_CODES.put("CTRL", 341);
        KEY_CODES.put("ALT", 342);
        KEY_CODES.put("MOUSE_LEFT", 1000);
        KEY_CODES.put("MOUSE_RIGHT", 1001);
        KEY_CODES.put("MOUSE_MIDDLE", 1002);
        KEY_CODES.put("SCROLL", 2000);
    }

    /**
     * Case-insensitive; null for an unknown name.
     */
    public static Integer getKeyCode(String keyName) {
        return KEY_CODES.get(keyName.toUpperCase(Locale.ROOT));
    }

    /**
     * A name that getKeyCode accepts; null for a code with none.
     */
    public static String getKeyName(int keyCode) {
        for (Map.Entry<String, Integer> entry : KEY_CODES.entrySet()) {
            if (entry.getValue() == keyCode) {
                return entry.getKey();
            }
        }
        return null;
    }
}
