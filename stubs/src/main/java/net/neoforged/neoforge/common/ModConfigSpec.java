// Stand-in (NeoForge 21.1): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/** A list of named values with defaults and bounds; the stand-in keeps values in memory (set() works). */
public class ModConfigSpec implements net.neoforged.fml.config.IConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = Collections.unmodifiableList(values); }
    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /** One stored value per path, as in the config file: values defined twice under one path share it. */
        private final java.util.Map<String, Object[]> store = new java.util.HashMap<>();
        private String comment = "";
        /**
         * The comment text is kept only until the next define and is then dropped. NeoForge writes
         * it above the value in the config file.
         */
        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        private <V extends ConfigValue<?>> V add(V v) {
            comment = "";
            v.cell = store.computeIfAbsent(v.path, p -> new Object[1]);
            v.cell[0] = v.defaultValue;
            values.add(v);
            return v;
        }
        public BooleanValue define(String path, boolean def) { return add(new BooleanValue(path, def)); }
        public IntValue defineInRange(String path, int def, int min, int max) { return add(new IntValue(path, def, min, max)); }
        public DoubleValue defineInRange(String path, double def, double min, double max) { return add(new DoubleValue(path, def, min, max)); }
        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E def) { return add(new EnumValue<>(path, def)); }
        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final T defaultValue;
        Object[] cell = new Object[1];
        ConfigValue(String path, T defaultValue) { this.path = path; this.defaultValue = defaultValue; this.cell[0] = defaultValue; }
        /**
         * The stub returns the whole path as one element. NeoForge splits a dotted path such as
         * "a.b" into two parts.
         */
        public List<String> getPath() { return List.of(path); }
        /**
         * Right after define, the stub already returns the default. NeoForge throws until the
         * config file has been loaded.
         */
        @SuppressWarnings("unchecked") @Override public T get() { return (T) cell[0]; }
        public T getDefault() { return defaultValue; }
        public void set(T value) { if (!test(value)) throw new IllegalArgumentException(path + ": " + value + " is out of range"); cell[0] = value; }
        protected boolean test(T value) { return value != null; }
        /** Sets the value from text, as a config file line would. */
        public void parse(String text) { throw new UnsupportedOperationException(); }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) { super(path, def); }
        @Override public void parse(String text) { set(Boolean.parseBoolean(text)); }
    }
    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;
        IntValue(String path, int def, int min, int max) { super(path, def); this.min = min; this.max = max; }
        @Override protected boolean test(Integer v) { return v != null && v >= min && v <= max; }
        @Override public void parse(String text) { set(Integer.parseInt(text)); }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;
        DoubleValue(String path, double def, double min, double max) { super(path, def); this.min = min; this.max = max; }
        @Override protected boolean test(Double v) { return v != null && v >= min && v <= max; }
        @Override public void parse(String text) { set(Double.parseDouble(text)); }
    }
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E def) { super(path, def); }
        @Override public void parse(String text) { set(Enum.valueOf(getDefault().getDeclaringClass(), text.toUpperCase())); }
    }
}
