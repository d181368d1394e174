/*
 * Scores how close a sample point is to developed storms, from 0 at the edge of a storm's
 * influence to 1 at its centre, keeping the highest score over all storms; the boolean check
 * compares that score with a threshold.
 */
package com.priritia.pmwrainmod.weather;

import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class StormApproachUtil {
    private static final double INFLUENCE_RADIUS_MULTIPLIER = 96.0;
    private static final double MIN_INFLUENCE_RADIUS = 200.0;
    private static final double MAX_INFLUENCE_RADIUS = 2200.0;
    private static final float MIN_STAGE_PROGRESS = 0.6f;

    public static float getStormApproachFactor(WeatherHandler handler, Vec3 samplePos) {
        if (handler == null || samplePos == null) {
            return 0.0f;
        }

        float stormApproachFactor = 0.0f;
        for (Storm storm : handler.getStorms()) {
            if (storm.visualOnly || storm.dead) {
                continue;
            }

            // Stage 0 with energy 50 gives 0.5, below 0.6, so that storm is skipped.
            float stageProgress = storm.stage + (storm.energy / 100.0f);
            if (stageProgress < MIN_STAGE_PROGRESS) {
                continue;
            }

            double dist = samplePos.distanceTo(storm.position);
            // A maxWidth of 10 gives 960; widths under about 2.1 floor at 200, and widths over
            // about 22.9 cap at 2200.
            double influenceRadius = Math.max(storm.maxWidth * INFLUENCE_RADIUS_MULTIPLIER, MIN_INFLUENCE_RADIUS);
            influenceRadius = Math.min(influenceRadius, MAX_INFLUENCE_RADIUS);

            if (dist < influenceRadius) {
                // At 480 from a storm with radius 960, the factor is 0.5.
                float distFactor = (float) (1.0 - Mth.clamp(dist / influenceRadius, 0.0, 1.0));
                if (distFactor > stormApproachFactor) {
                    stormApproachFactor = distFactor;
                }
            }
        }

        return stormApproachFactor;
    }

    public static boolean isStormApproaching(WeatherHandler handler, Vec3 samplePos, float threshold) {
        return getStormApproachFactor(handler, samplePos) >= threshold;
    }
}
