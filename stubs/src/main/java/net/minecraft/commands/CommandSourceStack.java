// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player, or the server console when player is null. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel) {
        this.server = server; this.level = level; this.player = player; this.permissionLevel = permissionLevel;
    }
    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    private String name() { return player == null ? "Server" : player.getScoreboardName(); }
    /**
     * Only prints the message and ignores allowLogging; in the game a logged success can also be
     * broadcast to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { System.out.println("[command] " + name() + " <- " + message.get().getString()); }
    public void sendFailure(Component message) { System.out.println("[command] " + name() + " <- (failure) " + message.getString()); }
}
