/*
 * Registers two chat commands that any source may run at permission level 0. precip reports the
 * precipitation at the calling player's position as a rain category plus an mm/h figure. sstmap
 * sends an SSTOpenPacket to the calling player. Both commands resolve the player first and reply
 * with a failure message when the source is not a player, and every path returns 1.
 */
package com.priritia.pmwrainmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.priritia.pmwrainmod.client.util.RainMath;
import com.priritia.pmwrainmod.network.ModPacketHandler;
import com.priritia.pmwrainmod.network.SSTOpenPacket;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class PMWeatherScoreAddonCommonCommand {
    /**
     * Each register call adds one literal root to the given dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("precip")
                        .requires(cs -> cs.hasPermission(0))
                        .executes(context -> {

                            CommandSourceStack source = context.getSource();
                            ServerPlayer player;

                            try {
                                // getPlayerOrException throws for sources that are not players,
                                // such as the console, and the catch turns that into a failure
                                // reply.
                                player = source.getPlayerOrException();
                            } catch (Exception e) {
                                source.sendFailure(Component.literal("You must be a player to use this command."));
                                return 1;
                            }

                            ResourceKey<Level> dim = player.level().dimension();
                            // Handlers are looked up per dimension, so a dimension with no entry
                            // in MANAGERS gets a failure reply instead of a reading.
                            WeatherHandler handler = GameBusEvents.MANAGERS.get(dim);
                            if (handler == null) {
                                source.sendFailure(Component.literal("Weather handler not found for this dimension."));
                                return 1;
                            }

                            float precip = handler.getPrecipitation(player.position());
                            // RainMath converts the raw value, and the category below is chosen
                            // from the converted mm/h rather than from the raw value.
                            float mmh = RainMath.toRainMMPerHour(precip);

                            String mmhText = String.format("%.1f", mmh);

                            String intensity;
                            // The bands are half-open: below 0.5 is no rain, 0.5 to under 5 is
                            // light, 5 to under 30 is moderate, and 30 or more is heavy. For
                            // example, 12.34 mm/h prints as "Moderate Rain (12.3 mm/h)".
                            if (mmh < 0.5f) {
                                intensity = "No Rain";
                            } else if (mmh < 5f) {
                                intensity = "Light Rain";
                            } else if (mmh < 30f) {
                                intensity = "Moderate Rain";
                            } else {
                                intensity = "Heavy Rain";
                            }

                            // Passing false keeps the reply from being broadcast to operators, so
                            // only the caller sees it.
                            source.sendSuccess(() ->
                                            Component.literal("Precipitation: " + intensity + " (" + mmhText + " mm/h)"),
                                    false
                            );

                            return 1;
                        })
        );

        dispatcher.register(
                Commands.literal("sstmap")
                        .requires(cs -> cs.hasPermission(0))
                        .executes(context -> {

                            ServerPlayer player;

                            try {
                                player = context.getSource().getPlayerOrException();
                            } catch (Exception e) {
                                context.getSource().sendFailure(Component.literal("You must be a player."));
                                return 1;
                            }

                            // No chat reply is sent when this succeeds, so the packet is the
                            // command's only effect.
                            ModPacketHandler.sendToPlayer(
                                    player,
                                    new SSTOpenPacket()
                            );

                            return 1;
                        })
        );
    }
}
