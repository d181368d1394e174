/*
 * Server-backed menu for the rain gauge that packs weather readings into 180 synced integer slots
 * for the client screen. On the server, the constructor and every twentieth broadcastChanges call
 * run syncFromServer. That method reads hourly rain and snow, temperatures, daily min/max, wind,
 * moisture and humidity for the block position and writes them as fixed-point integers. On the
 * client it returns at once, and the getters decode the slots. The 3D rain, precipitation-type and
 * snow arrays are filled only on the server instance, because nothing here assigns them on the
 * client.
 */
package com.priritia.pmwrainmod.menu;

import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.RainRadarSavedData;
import com.priritia.pmwrainmod.SnowHourManager;
import com.priritia.pmwrainmod.TemperatureHourManager;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class RainGaugeMenu extends AbstractContainerMenu {
    /**
     * Slot layout: 0-23 hourly rain, 24-47 hourly temperature, 48 current hour, 49 current
     * temperature, 50-55 confirmed min/max temperature, hour and minute, 56-57 current wind speed
     * and angle, 58-81 hourly wind speed, 82-105 hourly wind angle, 107-130 hourly moisture,
     * 131-154 hourly humidity, 155-178 hourly snow; slots 106 and 179 are not written.
     */
    private final ContainerData data;
    private final BlockPos pos;
    private final Player player;
    private int confirmedMinHour;
    private int confirmedMaxHour;
    private float realtimeMaxTemp = -999f;
    private float realtimeMinTemp = 999f;
    private int realtimeMaxHour = 0;
    private int realtimeMaxMinute = 0;
    private int realtimeMinHour = 0;
    private int realtimeMinMinute = 0;
    private final RainGaugeBlockEntity blockEntity;

    // Server side
    private float[] windSpeeds = new float[24]; // store wind speed for each hour
    private int syncTicker = 0;

    // Client side
    public float[][][] clientRainData;
    public int[][][] clientPrecipType;
    public boolean[][][] clientSnowData;

    public RainGaugeMenu(int id, Inventory inv, BlockPos pos) {
        super(ModMenus.RAIN_GAUGE_MENU.get(), id);
        this.pos = pos;
        this.player = inv.player;
        // On the server, pos must hold a RainGaugeBlockEntity: any other block entity fails the
        // cast here, and a null one fails when syncFromServer reads wind.
        this.blockEntity = (RainGaugeBlockEntity) inv.player.level().getBlockEntity(pos);
        this.data = new SimpleContainerData(180);
        // The slots are registered before the first syncFromServer, so the initial values are
        // written into registered data.
        this.addDataSlots(data);
        syncFromServer(player);

    }

    private void syncFromServer(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return;

        // Shifts day time by 6000 ticks, so day time 0 reads as hour 6 and day time 18000 reads as
        // hour 0.
        int currentHour = (int)((level.getDayTime() + 6000L) % 24000L / 1000L);

// --- Rain ---
        for (int i = 0; i < 24; i++) {
            float rain = RainHourManager.getHour(pos, i);
            // Values scaled by 10 are truncated toward zero: 12.37 is stored as 123 and read back
            // as 12.3.
            data.set(i, (int)(rain * 10f));
        }

// --- Temp ---
        float[] temps = TemperatureHourManager.get(level, pos);
        for (int i = 0; i < 24; i++) {
            data.set(24 + i, (int)(temps[i] * 10f));
        }

// --- Current hour/temp ---
        data.set(48, currentHour);
        float currentTemp = TemperatureHourManager.getCurrentTemperature(level, pos);
        data.set(49, (int)(currentTemp * 10f));

// --- Server-side rain data ---
        if (player.level() instanceof ServerLevel serverLevel) {
            RainRadarSavedData saved = RainRadarSavedData.get(serverLevel);
            if (saved != null) {
                clientRainData = saved.getRainData(pos);
                clientPrecipType = saved.getPrecipType(pos);
                clientSnowData = saved.getSnowData(pos);
            }
        }

// --- Min/Max Temperature ---
        TemperatureSavedData saved = TemperatureSavedData.get(level);
        // Runs before the confirmed getters below so they see whatever this call updates.
        saved.updateDailyIfNeeded(level);

        data.set(50, (int)(saved.getConfirmedMinTemp() * 10f));
        data.set(51, (int)(saved.getConfirmedMaxTemp() * 10f));
        data.set(52, saved.getConfirmedMinHour());
        data.set(53, saved.getConfirmedMaxHour());
        data.set(54, saved.getConfirmedMinMinute());
        data.set(55, saved.getConfirmedMaxMinute());

// --- Wind / Moisture / Humidity ---
        data.set(56, (int)(blockEntity.getWindSpeed() * 10f));
        data.set(57, blockEntity.getWindAngle());

        for (int i = 0; i < 24; i++) {
            data.set(58 + i, (int)(blockEntity.getWindSpeedForHour(i) * 10f));
            data.set(82 + i, blockEntity.getWindAngleForHour(i));
            // Moisture is stored without the x10 scale, so fractions are dropped and
            // getSoilMoisture returns whole numbers.
            data.set(107 + i, (int) blockEntity.getMoistureForHour(i));
        }

        for (int j = 0; j < 24; j++) {
            float value = blockEntity.getHumidityForHour(j);
            data.set(131 + j, (int)(value * 10f));
        }

// --- Snow Depths ---
        for (int i = 0; i < 24; i++) {
            float snow = SnowHourManager.getHour(pos, i);
            data.set(155 + i, (int)(snow * 10f));
        }

// --- Apply synced min/max hours ---
        // Replace realtime values with confirmed daily values
        syncConfirmedMinHour(saved.getConfirmedMinHour());
        syncConfirmedMaxHour(saved.getConfirmedMaxHour());


            }


    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();

        syncTicker++;
        // super.broadcastChanges has already run, so values refreshed here are sent on the next
        // call; if this is called once per tick, a refresh happens every 20 ticks.
        if (syncTicker % 20 == 0) syncFromServer(player);
    }

    public float getRain(int hour) { return data.get(hour) / 10f; }
    public float getTemp(int hour) { return data.get(24 + hour) / 10f; }
    public int getCurrentHour() { return data.get(48); }
    public float[] getTempsArray() {
        float[] temps = new float[24];
        for (int i = 0; i < 24; i++) temps[i] = getTemp(i);
        return temps;
    }
    public float getCurrentTemp() { return data.get(49) / 10f; }

    public float getSoilMoisture() {
        // get current hour index (0..23)
        int hour = getCurrentHour();

        // moisture slots start at 107, one per hour
        int moistureIndex = 107 + hour;

        // fetch the synced value
        int raw = data.get(moistureIndex);

        // return as float
        return (float) raw;
    }
    public float getHumidity(int hour) { return data.get(131 + hour) / 10f; }

    public float getSnowDepth(int hour) { return data.get(155 + hour) / 10f; }

public float getWindSpeed() { return data.get(56) / 10f; }
public int getWindAngle() { return data.get(57); }

    public float getWindSpeed(int hourIndex) { return data.get(58 + hourIndex) / 10f; }
    public int getWindAngle(int hourIndex) { return data.get(82 + hourIndex); }

    public void syncConfirmedMinHour(int hour) { this.confirmedMinHour = hour; }
    public void syncConfirmedMaxHour(int hour) { this.confirmedMaxHour = hour; }


    public BlockPos getPos() { return this.pos; }

    public BlockPos getBlockPos() {
        return this.pos;
    }

    public float[][][] getClientRainData() { return clientRainData; }
    public int[][][] getClientPrecipType() { return clientPrecipType; }
    public boolean[][][] getClientSnowData() { return clientSnowData; }
}
