/*
 * Container menu for a rain gauge block that packs 24-hour weather series into 220 integer data
 * slots registered with the menu base class, and decodes them through getters for the screen.
 * Every 20th call of the overridden tick method runs syncFromServer, which reads rain and snowpack
 * from the hour managers, wind and humidity from the block entity, and temperatures from saved
 * level data, storing each as tenths. The client builds the menu from a position read off the
 * network buffer, and its getters read only the slot values, so writer and getters must agree on
 * the slot layout.
 */
package com.priritia.pmwrainmod.menu;

import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.SnowHourManager;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class RainGaugeMenu extends AbstractContainerMenu {

    private final BlockPos pos;
    private final Inventory inv;
    private final ContainerData data;
    private int syncTicker = 0;

    private float[][] rainData = new float[24][24];
    private final float[] temps = new float[24];
    private final float[] rain = new float[24];

    /**
     * Fills the local rain array straight from RainHourManager for this position and logs each
     * hour to standard output; getRain reads the synced slots, not this array.
     */
    public void loadFromServer() {
        for (int i = 0; i < 24; i++) {
            rain[i] = RainHourManager.getHour(pos, i);
            System.out.println("[MENU] rain[" + i + "]=" + rain[i]);
        }
    }

    public RainGaugeMenu(int id, Inventory inv, BlockPos pos) {
        super(ModMenus.RAIN_GAUGE_MENU.get(), id);
        this.inv = inv;
        this.pos = pos;


        // 220 slots cover the highest index written, 204 (snowpack for hour 23); slots hold ints,
        // so every float is stored as tenths.
        this.data = new SimpleContainerData(220);
        this.m_38884_(data);
    }

    public void syncFromServer(Player player) {
        // Where the player's level is not a ServerLevel, this returns without touching any slot;
        // it also returns if the block at pos is not a rain gauge.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        if (!(level.m_7702_(pos) instanceof RainGaugeBlockEntity be)) return;

        // -----------------------------
        // RAIN (0–23)
        // -----------------------------
        for (int i = 0; i < 24; i++) {
            // Fixed point: 12.37 becomes 123 and reads back as 12.3; the int cast truncates toward
            // zero, so -3.45 becomes -34.
            data.m_8050_(i, (int) (RainHourManager.getHour(pos, i) * 10));
        }

        // -----------------------------
        // WIND (speed 58–81, angle 82–105)
        // -----------------------------
        for (int i = 0; i < 24; i++) {
            data.m_8050_(58 + i, (int) (be.getWindSpeedForHour(i) * 10));
            // The wind angle is already an int and is stored unscaled, so getWindAngle returns it
            // without dividing.
            data.m_8050_(82 + i,be.getWindAngleForHour(i));
        }

        // -----------------------------
        // TIME (48)
        // -----------------------------
        int currentHour = (int) ((level.m_46468_() + 6000) % 24000 / 1000);
        // Adding 6000 and wrapping at 24000 before dividing by 1000 gives 0–23 for non-negative
        // times: 0 gives hour 6, 18000 gives hour 0, 23999 gives hour 5.
        data.m_8050_(48, currentHour);

        TemperatureSavedData tempData = TemperatureSavedData.get(level);
        float[] savedTemps = tempData.get(pos);

// current temp = hourly value for the current hour
        float currentTemp = tempData.get(pos)[currentHour];
        data.m_8050_(49, (int)(currentTemp * 10));

// store 24-hour array at 131–154
        for (int i = 0; i < 24; i++) {
            data.m_8050_(131 + i, (int)(savedTemps[i] * 10));
        }

        // -----------------------------
// HUMIDITY (156–179)
// -----------------------------
        for (int i = 0; i < 24; i++) {
            float humidity = be.getHumidityForHour(i);
            data.m_8050_(156 + i, (int)(humidity * 10));
        }
        // -----------------------------
// SNOWPACK (181–204)
// -----------------------------
        for (int i = 0; i < 24; i++) {
            float snow = SnowHourManager.getHour(pos, i);
            data.m_8050_(181 + i, (int)(snow * 10));
        }

    }

    // -----------------------------
    // TICK SYNC
    // -----------------------------
    @Override
    public void m_38946_() {
        super.m_38946_();

        syncTicker++;

        // The first sync happens on the 20th call, not the first; the counter belongs to each menu
        // instance.
        if (syncTicker % 20 == 0) {
            syncFromServer(inv.f_35978_);
        }
    }

    // CLIENT CONSTRUCTOR (position read from the network buffer)
    public RainGaugeMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The position is the only value read from the buffer, so the opening side must write it
        // first.
        this(id, inv, buf.m_130135_());
    }

    // -----------------------------
    // SYNC RAIN
    // -----------------------------
    public void syncRain(float[] src) {
        // Throws ArrayIndexOutOfBoundsException if src holds fewer than 24 values.
        System.arraycopy(src, 0, rain, 0, 24);
    }

    // -----------------------------
    // BASIC DATA
    // -----------------------------
    public BlockPos getBlockPos() {
        return pos;
    }
    public float getCurrentTemp() {
        // Each getter divides by 10 to undo the scaling; an hour outside 0–23 reads another
        // series' slots, so getRain(48) returns the stored hour divided by 10.
        return data.m_6413_(49) / 10f;
    }

    public float getHumidity(int hour) {
        return data.m_6413_(156 + hour) / 10f;
    }

    public float getTemp(int hour) {
        return data.m_6413_(131 + hour) / 10f;
    }

    public float[] getTempsArray() {
        // Returns the same array instance every time, overwritten on each call.
        for (int i = 0; i < 24; i++) temps[i] = getTemp(i);
        return temps;
    }

    public BlockPos getPos() {
        return pos;
    }

    public float getWindSpeed(int hour) {
        return data.m_6413_(58 + hour) / 10f;
    }
    public int getWindAngle(int hour) {
        return data.m_6413_(82 + hour);
    }

    public float getRain(int hour) {
        return data.m_6413_(hour) / 10f;
    }

    public int getCurrentHour() {
        return data.m_6413_(48);
    }
    public float getSnowDepth(int hour) {
        return data.m_6413_(181 + hour) / 10f;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true, so this check never closes the menu.
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns the same constant stack for any player or index.
        return ItemStack.f_41583_;
    }
}
