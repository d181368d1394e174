/*
 * A client-side looping rain sound tied to one player, with its volume recomputed every tick. tick
 * follows the player's position, reads precipitation from the client weather handler and converts
 * it to mm/h, and samples temperature only every 33 ticks. Rain strength, a snow cutoff from
 * temperature, sky exposure or depth below the surface, and the configured base volume are
 * multiplied into a target that the volume eases toward. The sound stops itself once the player
 * entity is removed.
 */
package com.priritia.pmwrainmod.sound;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.client.util.RainMath;

import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;

public class RainLoopSound extends AbstractTickableSoundInstance {

    /**
     * Starts warm so the sound is not muted before the first temperature sample. The zero
     * next-update time below makes that sample happen on the first tick.
     */
    private float cachedTemperature = 20.0f;
    private long nextTemperatureUpdate = 0;
    private final Player player;

    public RainLoopSound(Player player) {
        super(ModSounds.CUSTOM_RAIN.value(), SoundSource.WEATHER, SoundInstance.createUnseededRandom());
        this.relative = true;
        this.player = player;
        this.looping = true;
        this.delay = 0;
        this.volume = 0.5f; // 0.0f ~ 1.0f で内部調整する
        // With no attenuation, loudness does not fall with distance, so only the computed volume
        // sets it.
        this.attenuation = SoundInstance.Attenuation.NONE;
    }

    @Override
    public void tick() {
        this.x = player.getX();
        this.y = player.getY();
        this.z = player.getZ();

        if (GameBusClientEvents.weatherHandler == null) {
            // Sets the volume to zero at once, without easing.
            this.volume = 0.0f;
            return;
        }

        float precip = GameBusClientEvents.weatherHandler.getPrecipitation(player.position());
        float mmh = RainMath.toRainMMPerHour(precip);

        // 🔧 Temperature is sampled periodically, not every tick
        long time = player.level().getGameTime();
        if (time >= nextTemperatureUpdate) {
            nextTemperatureUpdate = time + 33; // 🔧 Update cadence in ticks

            ThermodynamicEngine.AtmosphericDataPoint data =
                    ThermodynamicEngine.samplePoint(
                            GameBusClientEvents.weatherHandler,
                            player.position(),
                            player.level(),
                            null,
                            0
                    );

            // A null sample keeps the previous temperature.
            if (data != null) {
                cachedTemperature = data.temperature();
            }
        }

        float snowFactor = 1.0f;

        if (cachedTemperature <= 1.0f) {
            snowFactor = 0.0f; // 🔧 Below 1°C is completely silent
        } else if (cachedTemperature < 3.0f) {
            // 🔧 1〜3℃でスムーズに0→1へ
            float t = (cachedTemperature - 1.0f) / 2.0f;
            // Example: 2°C gives t = 0.5 and a factor of 0.5.
            snowFactor = t * t * (3 - 2 * t); // smoothstep
        }

        // --- Non-linear rain response (initial drop is sensitive, then saturates) ---
        float rainStrength = Mth.clamp(mmh / 60.0f, 0.0f, 1.0f);

        // 0〜1 の中で「最初に立ち上がり → だんだん頭打ち」
        float rainCurve = 0.7f * rainStrength + 0.3f * rainStrength * rainStrength;

        BlockPos headPos = BlockPos.containing(
                player.getX(),
                player.getEyeY(),
                player.getZ()
        );

        float exposure;

        if (player.level().canSeeSky(headPos)) {
            exposure = 1.0f;
        } else {

            // WORLD_SURFACE is the top non-air block of the column, so under a roof the depth is
            // counted from the roof.
            int surfaceY = player.level().getHeight(
                    Heightmap.Types.WORLD_SURFACE,
                    player.getBlockX(),
                    player.getBlockZ()
            );

            // Example: 10 blocks below the surface gives 1 − 10/40 = 0.75, squared to 0.5625, for
            // an exposure of about 0.34. At 40 blocks or more the exposure is 0.
            float undergroundDepth =
                    Math.max(0, (float) surfaceY - (float) player.getY());

            // 🔧 距離が浅いほど1に近づく
            float undergroundFactor =
                    1.0f - Mth.clamp(undergroundDepth / 40.0f, 0.0f, 1.0f);

            // 🔧 カーブ（最初の数ブロックを強調）
            undergroundFactor = undergroundFactor * undergroundFactor;

            // 🔧 最大 0.6
            exposure = 0.6f * undergroundFactor;
        }

        float baseVolume = Config.RAIN_SOUND_VOLUME.get().floatValue();

        // Example: 30 mm/h gives strength 0.5 and curve 0.425. Under open sky, in warm air with
        // base volume 1, the target is 0.425.
        float targetVolume =
                Mth.clamp(
                        rainCurve * exposure * baseVolume * snowFactor,
                        0.0f,
                        1.0f
                );
        // --- Smooth transition to avoid harsh cut-offs ---
        float smoothFactor = 0.05f; // Lower = slower change (adjustable)
        // Closes 5% of the gap each tick. Moving from 0 toward 0.4, the first tick gives 0.02, and
        // about half the gap is closed after 14 ticks.
        this.volume += (targetVolume - this.volume) * smoothFactor;

        // --- Stop when the player has been removed ---
        if (player.isRemoved()) {
            stop();
        }
    }
}
