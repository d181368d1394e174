/*
 * Looks up the weather handler for one player's dimension and, if there is one, puts short-lived
 * region tickets on a 60×60 grid of chunks spaced 100 blocks apart around the centre. It then
 * sends an SSTMapData packet to that player.
 */
package com.priritia.pmwrainmod.sst;

import com.priritia.pmwrainmod.network.ModPacketHandler;
import com.priritia.pmwrainmod.network.SSTDataPacket;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public class SSTServerGenerator {

    /**
     * The comparator treats all positions as equal, and the 5 sets the ticket's lifetime in ticks.
     */
    private static final TicketType<ChunkPos> SST_TICKET =
            TicketType.create("sst_sample", (a, b) -> 0, 5);
    public static void generateAndSend(ServerPlayer player, Vec3 center) {

        ServerLevel level = player.serverLevel();

        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());

        if (handler == null) return;

        int HALF_RANGE = 3000;
        int STEP = 100;

        SSTMapData data = new SSTMapData();
        // サンプリング範囲のチャンクに短時間のチケットを付与して読み込む
        for (int x = 0; x < 60; x++) {
            for (int z = 0; z < 60; z++) {
                // x = 0 gives the centre minus 3000 and x = 59 gives the centre plus 2900.
                double px = center.x - HALF_RANGE + x * STEP;
                double pz = center.z - HALF_RANGE + z * STEP;
                ChunkPos chunkPos=new ChunkPos((int) px >> 4, (int) pz >> 4);
                level.getChunkSource().addRegionTicket(SST_TICKET, chunkPos, 1, chunkPos);
            }
        }

        for (int x = 0; x < 60; x++) {
            for (int z = 0; z < 60; z++) {
            }
        }

        ModPacketHandler.sendToPlayer(player, SSTDataPacket.from(data));
    }
}
