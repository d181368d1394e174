/*
 * Carries a rain gauge's readings to a player's screen as integer slots in a 200-slot data
 * container. On the server side, every 20th call of m_38946_ refreshes the slots for the menu's
 * position from RainHourManager, the gauge block entity and TemperatureSavedData. The getters read
 * the same slots back, dividing by ten where a slot holds a decimal. Slots 0–23 hold hourly rain,
 * 48 the current hour, 49 the current temperature, 58–81 wind speed, 82–105 wind angle and 131–154
 * hourly temperature.
 */
package com.priritia.pmwrainmod.menu;

import com.priritia.pmwrainmod.RainHourManager;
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

    public void loadFromServer() {
        for (int i = 0; i < 24; i++) {
            float val = RainHourManager.getHour(pos, i);
            rain[i] = val;
            System.out.println("[MENU] rain[" + i + "]=" + val);
        }
    }

    public RainGaugeMenu(int id, Inventory inv, BlockPos pos) {
        super(ModMenus.RAIN_GAUGE_MENU.get(), id);


        this.inv = inv;
        this.pos = pos;

        // Slot values are ints, so decimals are stored as tenths and truncated: 2.37 becomes 23
        // and reads back as 2.3.
        this.data = new SimpleContainerData(200);

        this.m_38884_(this.data);
    }

    private int syncTicker = 0;
    @Override
    public void m_38946_() {
        super.m_38946_();

        syncTicker++;

        // syncTicker starts at 0, so calls 1–19 only run the parent logic and the first refresh
        // happens on the 20th call.
        if (syncTicker % 20 == 0) {
            syncFromServer(inv.f_35978_);
        }
    }

    public void syncFromServer(Player player) {

        // Returns without writing anything unless the player is in a ServerLevel and the block at
        // pos is a RainGaugeBlockEntity, so otherwise the slots keep their last values.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        if (!(level.m_7702_(pos) instanceof RainGaugeBlockEntity be)) return;

        // 🌧 雨
        for (int i = 0; i < 24; i++) {
            float val = RainHourManager.getHour(pos, i);
            data.m_8050_(i, (int)(val * 10f));
        }

        // 風
        for (int i = 0; i < 24; i++) {
            data.m_8050_(58 + i, (int)(be.getWindSpeedForHour(i) * 10f));
            data.m_8050_(82 + i, be.getWindAngleForHour(i));

        }


        // Shifts the time value by 6000 before wrapping it to a 24000 day, so 0 gives hour 6 and
        // 18000 gives hour 0.
        int hour = (int)(((level.m_46468_() + 6000) % 24000) / 1000);

        data.m_8050_(48, hour);
        var tempData = TemperatureSavedData.get(level);

        var raw = tempData.get(pos);
        // Takes the temperature row's entry for the current hour, which is the same value the loop
        // below writes to slot 131 + hour.
        float currentTemp = tempData.get(pos)[hour];

        data.m_8050_(49, (int)(currentTemp * 10f));

        for (int i = 0; i < 24; i++) {
            data.m_8050_(131 + i, (int)(raw[i] * 10f));
        }


    }

    /**
     * Decodes the block position from the buffer and delegates to the main constructor.
     */
    public RainGaugeMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130135_());
    }

    public void syncRain(float[] src) {
        System.arraycopy(src, 0, rain, 0, 24);
    }

    private float[][] rainData = new float[24][24];
    private final float[] temps = new float[24];
    private final float[] rain = new float[24];
    public BlockPos getBlockPos() {
        return this.pos;
    }
    public float getCurrentTemp() {
        return data.m_6413_(49) / 10f;
    }
    /**
     * hour must be 0–23 to stay within the temperature slots.
     */
    public float getTemp(int hour) {
        return data.m_6413_(131 + hour) / 10f;
    }
    public float[] getTempsArray() {
        // Refills and returns the same array on each call, so a caller that keeps it sees its
        // contents overwritten.
        for (int i = 0; i < 24; i++) temps[i] = getTemp(i);
        return temps;
    }
    public BlockPos getPos() {
        return pos;
    }
    public float getWindSpeed(int i) {
        return data.m_6413_(58 + i) / 10f;
    }
    public int getWindAngle(int i) {
        return data.m_6413_(82 + i);
    }

    public float getRain(int i) {
        return data.m_6413_(i) / 10f;
    }
    public int getCurrentHour() {
        return data.m_6413_(48);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
