/*
 * Registers a /precip command that any permission level may run, reading the weather handler's
 * precipitation value at the calling player's position and reporting it as an intensity label plus
 * an approximate rain rate in mm/h. The command returns 1 on every path, including both failure
 * messages, so callers cannot tell success from failure by the result.
 */
package com.priritia.pmwrainmod.command;

import com.mojang.brigadier.CommandDispatcher;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class PMWeatherScoreAddonCommonCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("precip")
            .requires(cs -> cs.hasPermission(0))
            .executes(context -> {
                CommandSourceStack source = context.getSource();
                ServerPlayer player;
                // getPlayerOrException throws when the source is not a player, such as the server
                // console, and that case ends with a failure message.
                try {
                    player = source.getPlayerOrException();
                } catch (Exception e) {
                    source.sendFailure(Component.literal("You must be a player to use this command."));
                    return 1;
                }

                ResourceKey<Level> dim = player.level().dimension();
                // Weather handlers are looked up per dimension, so a dimension with no entry in
                // MANAGERS yields null here.
                WeatherHandler handler = GameBusEvents.MANAGERS.get(dim);
                if (handler == null) {
                    source.sendFailure(Component.literal("Weather handler not found for this dimension."));
                    return 1;
                }

                float precip = handler.getPrecipitation(player.position());
                // Convert the precipitation level into an approximate rain rate in mm/h
                float mmh = 1.5f * 100 * (float) Math.pow(precip, 1.8f);
                String mmhText = String.format("%.1f", mmh);
                // The label is chosen from the unrounded rate, not the formatted text. For
                // example, precip 0.1 gives 150·0.1^1.8 ≈ 2.4 (Light Rain), precip 0.3 gives about
                // 17.2 (Moderate Rain), and precip 1.0 gives 150 (Heavy Rain).
                String intensity = mmh < 0.5f ? "No Rain" : mmh < 5f ? "Light Rain" : mmh < 30f ? "Moderate Rain" : "Heavy Rain";
                source.sendSuccess(() -> Component.literal("Precipitation: " + intensity + " (" + mmhText + " mm/h)"), false);
                return 1;
            })
        );
    }
}
