/*
 * When the cyclone override is enabled, this runs before a cyclone's doWidth and writes the
 * configured maximum width into both maxWidth and width on the storm. It does this through
 * reflection on the fields that Storm declares.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.Cyclone;

import java.lang.reflect.Field;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Cyclone.class)
public class CycloneMixin {

    @Inject(
            method = "doWidth",
            at = @At("HEAD")
    )
    private void priritia$doWidth(CallbackInfo ci) {

        if (!Config.OVERRIDE_CYCLONE.get()) return;

            // Any exception from a field lookup or write is printed and the rest of the block is
            // skipped, so a failure on maxWidth leaves width unwritten.
            try {
                Storm storm = (Storm)(Object)this;

                // maxWidth
                Field maxField = Storm.class.getDeclaredField("maxWidth");
                maxField.setAccessible(true);
                maxField.setFloat(storm, Config.CYCLONE_MAX_WIDTH.get().floatValue());

                // width
                Field widthField = Storm.class.getDeclaredField("width");
                widthField.setAccessible(true);
                widthField.setFloat(storm, Config.CYCLONE_MAX_WIDTH.get().floatValue());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

}
