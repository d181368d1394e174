/*
 * Spawns a squall line upwind of a player when squalls are enabled and the air near that player is
 * warm and unstable enough. After each tick of a server level that has players, and only when game
 * time is a multiple of 200, it counts existing squalls against the configured cap. It then
 * samples wind, temperature and a sounding at the first player's position, and creates,
 * initializes, registers and syncs the storm.
 */
package com.priritia.pmwrainmod.weather;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Sounding;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.WindEngine;
import dev.protomanly.pmweather.weather.storms.Squall;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class StormSpawnHandler {

    //  Nur auf Server, nur alle 200 Ticks (10 Sekunden)
    @SubscribeEvent
    public static void onTick(LevelTickEvent.Post event) {
        // Config check
        if (!Config.ENABLE_CUSTOM_SQUALLS.get()) return;

        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Nur wenn Spieler vorhanden sind
        if (level.players().isEmpty()) return;

        // Nur alle 200 Ticks
        if (level.getGameTime() % 200L != 0) return;

        // Hole WeatherHandlerServer via MANAGERS map
        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());
        // The cast is needed because only the server handler can sync new storms to clients; a
        // dimension with no handler also returns here.
        if (!(handler instanceof WeatherHandlerServer serverHandler)) return;

        // Zaehle vorhandene Gewitterlinien
        int squallCount = 0;
        for (Storm s : handler.getStorms()) {
            if (s instanceof Squall) squallCount++;
        }
        // Only Squall instances count toward the cap, so other storm types never block a spawn.
        if (squallCount >= Config.MAX_SQUALLS.get()) return;

        // Nimm erste Spieler Position als Referenz
        ServerPlayer player = level.players().getFirst();
        Vec3 playerPos = player.position();

        // Windrichtung pruefen
        Vec3 wind = WindEngine.getWind(playerPos, level, true, true, false);
        // A near-zero wind has no usable direction for placing or moving the storm.
        if (wind.length() < 0.001) return;
        // The spawn point sits this direction times the configured distance behind the player, and
        // the velocity runs along it, so the squall drifts toward the player.
        Vec3 windDir = wind.normalize();

        // Umgebungsbedingungen pruefen
        ThermodynamicEngine.AtmosphericDataPoint data =
                ThermodynamicEngine.samplePoint(
                        handler, playerPos, level, null, 0);

        if (data.temperature() < 20f) return;

        // Instabilitaet pruefen
        Sounding sounding = new Sounding(
                handler, playerPos, level, 250, 16000);
        float risk = sounding.getRisk(0);
        if (risk < 0.05f) return; // Zu wenig Instabilitaet

        // Spawn Position: upstream in Windrichtung
        Vec3 spawnPos = playerPos.subtract(
                windDir.scale(Config.SQUALL_SPAWN_DISTANCE.get()));

        // Gewitterlinie erstellen
        Storm squall = StormTypes.SQUALL.create(
                new StormSpawnProperties(handler, level, spawnPos, risk));

        // Geschwindigkeit bestimmen
        squall.velocity = windDir.scale(Config.SQUALL_SPEED.get());


        // Max Stage basierend auf Temperatur und Risiko
        // setzen
        squall.maxStage = 1;
        // Temperature is already at least 20 here, so stage 2 depends only on risk. With 32
        // degrees, risk 0.25 gives stage 2, 0.35 gives stage 3, and 0.07 stays at 1.
        if (data.temperature() >= 20f && risk >= 0.1f) {
            squall.maxStage = 2;
        }
        if (data.temperature() >= 30f && risk >= 0.3f) {
            squall.maxStage = 3;
        }

        // Storm initialisieren
        squall.initFirstTime();

        // Storm hinzufuegen
        handler.addStorm(squall);

        // An Clients synchronisieren
        serverHandler.syncStormNew(squall);
    }
}
