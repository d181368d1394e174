// Stand-in (NeoForge 21.1): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private AttachmentType(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }
    public T defaultValue() { return defaultValue.get(); }
    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }
    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }
        public AttachmentType<T> build() { return new AttachmentType<>(defaultValue); }
    }
}
