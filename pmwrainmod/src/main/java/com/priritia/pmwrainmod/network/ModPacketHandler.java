/*
 * Server-side helpers that send either payload type to a single player through the platform
 * distributor; the two overloads differ only in the packet type they accept.
 */
package com.priritia.pmwrainmod.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class ModPacketHandler {

    public static void sendToPlayer(ServerPlayer player, SSTOpenPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(ServerPlayer player, SSTDataPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }
}
