// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.data;

import java.util.function.Supplier;
import net.neoforged.neoforge.attachment.AttachmentType;

public class DataAttachments {
    private static final AttachmentType<Float> MOISTURE_TYPE = AttachmentType.builder(() -> 0f).build();
    /** Soil moisture of a chunk; the console sets it around the player (weather moisture V). */
    public static final Supplier<AttachmentType<Float>> MOISTURE = () -> MOISTURE_TYPE;
}
