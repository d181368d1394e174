/*
 * Adds extra overworld cyclones every 600 ticks when the cyclone override is on. After the weather
 * mod's level tick finishes, the hook checks for the server overworld and its server weather
 * handler, then counts current cyclones against the configured cap. It then creates one cyclone
 * within a few thousand blocks of a randomly chosen player. The new storm gets a randomized width
 * around the configured maximum, zero wind and zero velocity, and is then initialized, added to
 * the handler and sent to clients, in that order.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameBusEvents.class)
public class GameBusEventsMixin {
    /**
     * Every 600 ticks, spawns a Cyclone near a random player while the configured cyclone cap is not reached.
     */
    @Inject(
            method = "onLevelTick",
            at = @At("TAIL")
    )
    private static void priritia$extraCyclones(LevelTickEvent.Post event, CallbackInfo ci) {

        if (!Config.OVERRIDE_CYCLONE.get()) return;

        Level level = event.getLevel();

        if (level.isClientSide()) return;

        // Ensure we are on a ServerLevel
        if (!(level instanceof ServerLevel serverLevel)) return;

        if (level.dimension() != Level.OVERWORLD) return;

        WeatherHandler abstractHandler = GameBusEvents.MANAGERS.get(level.dimension());
        if (!(abstractHandler instanceof WeatherHandlerServer handler)) return;

        // Only run once every 600 ticks
        if (level.getGameTime() % 600 != 0) return;


        // Count active cyclones - stop if cap reached
        int cycloneCount = 0;
        for (Storm storm : abstractHandler.getStorms()) {
            if (storm.is(StormTypes.CYCLONE)) cycloneCount++;
        }
        // With a cap of 3 and three cyclones present, nothing spawns; a cap of 0 or less blocks
        // all spawning.
        if (cycloneCount >= Config.MAX_CYCLONES.get()) return;

        // Pick a random player to spawn a Cyclone near
        if (serverLevel.players().isEmpty()) return;

        ServerPlayer randomPlayer = serverLevel.players().get(
                PMWeather.RANDOM.nextInt(serverLevel.players().size())
        );

        // Offsets x and z each by a random integer from -8000 toward 8000 and keeps the player's
        // y.
        Vec3 randomPos = randomPlayer.position().add(
                PMWeather.RANDOM.nextInt(-8000, 8000),
                0,
                PMWeather.RANDOM.nextInt(-8000, 8000)
        );
        Storm cyclone = StormTypes.CYCLONE.create(
                new StormSpawnProperties(abstractHandler, level, randomPos, 1.0F)
        );

        float baseWidth = Config.CYCLONE_MAX_WIDTH.get();
        // The offset is uniform in [-500, 500): a base of 2000 with nextFloat 0.1 gives -400 and a
        // width of 1600.
        float randomOffset = PMWeather.RANDOM.nextFloat() * 1000.0F - 500.0F;
        float finalWidth = baseWidth + randomOffset;


        // Widths below 500 are raised to 500; for example, a base of 600 with an offset of -450
        // gives 150, which becomes 500.
        finalWidth = Math.max(500.0F, finalWidth);



        cyclone.width = finalWidth;
        cyclone.maxWidth = Math.round(finalWidth);

        cyclone.windspeed = 0;
        cyclone.maxWindspeed = 0;
        cyclone.velocity = Vec3.ZERO;

        // The fields are set before initFirstTime, and the storm is added to the handler before
        // syncStormNew sends it out.
        cyclone.initFirstTime();
        abstractHandler.addStorm(cyclone);
        handler.syncStormNew(cyclone);
    }

}
