// Stand-in for Forge's ForgeConfigSpec (the host's loader, not rebuilt): defined values with
// their defaults, loaded from a config file's "key = value" pairs.
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * A key the file lacks, or a value that isn't valid for it, keeps the defined default.
     */
    public void load(Map<String, String> file) {
        values.forEach((path, value) -> value.set(file.get(path)));
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The comment is dropped here, while Forge writes it above the next defined value in the
         * config file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        /**
         * With a default that is not a String, casting the unquoted text throws
         * ClassCastException, while Forge reads the typed TOML value instead.
         */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(path, new ConfigValue<>(defaultValue,
                    text -> defaultValue.getClass().cast(text.replaceAll("^\"|\"$", ""))));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            values.put(path, value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Function<String, ?> parser;
        private T value;

        ConfigValue(T defaultValue, Function<String, ?> parser) {
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        void set(String text) {
            Object parsed = text == null ? null : parser.apply(text.trim());
            value = parsed == null ? defaultValue : (T) parsed;
        }

        public T get() {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, text -> text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, text -> text.matches("-?\\d{1,9}") && Integer.parseInt(text) >= min
                    && Integer.parseInt(text) <= max ? Integer.parseInt(text) : null);
        }
    }
}
