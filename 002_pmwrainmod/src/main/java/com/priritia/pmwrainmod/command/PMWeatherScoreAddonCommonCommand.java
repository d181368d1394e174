/*
 * Registers a "precip" command that reads the precipitation at the calling player's position and
 * reports it as a rain intensity with an mm/h figure. The value is fetched by reflection, so the
 * command still works when that weather code is absent and then replies with an error.
 */
package com.priritia.pmwrainmod.command;

import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Method;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PMWeatherScoreAddonCommonCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("precip")
                    .requires((cs) -> cs.m_6761_(0))
            .executes((ctx) -> {
                CommandSourceStack source = ctx.getSource();
                ServerPlayer player;
                try {
                    // m_81375_ throwing means the source is not a player; the command then sends
                    // an error yet still returns 1.
                    player = source.m_81375_();
                } catch (Exception e) {
                    source.m_81352_(Component.m_237113_("Player only command"));
                    return 1;
                }

                ResourceKey<Level> dim = player.m_9236_().m_46472_();

                // A null result covers every failure in the reflective lookup, not only a missing
                // weather class.
                Float precip = getPMWeatherPrecipitation(dim, player.m_20182_().f_82479_, player.m_20182_().f_82480_, player.m_20182_().f_82481_);
                if (precip == null) {
                    source.m_81352_(Component.m_237113_("PMWeather not loaded"));
                    return 0;
                }

                // Convert the precipitation value to an approximate rain rate in mm/h
                float mmh = 150F * (float)Math.pow(precip, 1.8F);

                // The bands are checked in ascending order, so the first threshold that mmh falls
                // below wins: under 0.5, under 5, under 30, else heavy.
                String intensity = mmh < 0.5F ? "No Rain" : mmh < 5.0F ? "Light Rain" : mmh < 30.0F ? "Moderate Rain" : "Heavy Rain";

                source.m_288197_(() -> {
                    return Component.m_237113_("Precipitation: " + intensity + " (" + String.format("%.1f", mmh) + " mm/h)");
                }, false);
                return 1;
            })
        );
    }

    /**
     * Loads GameBusEvents by name, reads its static MANAGERS field, looks up the handler for the
     * dimension through a get(Object) call, and then calls getPrecipitation with a new Vec3. A
     * missing class, field or method, a failed call, or a non-Float result is caught and turned
     * into null.
     */
    private static Float getPMWeatherPrecipitation(ResourceKey<Level> dim, double x, double y, double z) {
        try {
            Class<?> eventsClass = Class.forName("dev.protomanly.pmweather.event.GameBusEvents");
            Object managers = eventsClass.getField("MANAGERS").get(null);
            Object handler = managers.getClass().getMethod("get", Object.class).invoke(managers, dim);
            if (handler == null) return null;

            Method getPrecip = handler.getClass().getMethod("getPrecipitation", Vec3.class);
            Object vec = Class.forName("net.minecraft.world.phys.Vec3")
                .getConstructor(double.class, double.class, double.class)
                .newInstance(x, y, z);

            return (Float)getPrecip.invoke(handler, vec);
        } catch (Exception e) {
            return null;
        }
    }
}
