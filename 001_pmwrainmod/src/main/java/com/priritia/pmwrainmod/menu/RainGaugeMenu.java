/*
 * Container menu for the rain gauge that packs weather readings into 155 integer data slots, so
 * the standard menu data sync carries them to the client. On the server, syncFromServer fills the
 * slots from the rain, temperature, humidity and block-entity stores when the menu is built and
 * then on every 20th broadcastChanges call. On the client the instanceof check fails, so the
 * getters only decode synced slots. Most values are stored in tenths and divided by 10 on read.
 */
package com.priritia.pmwrainmod.menu;

import com.priritia.pmwrainmod.HumiditySavedData;
import com.priritia.pmwrainmod.RainHourManager;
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
	private float[] windSpeeds = new float[24];
    private int syncTicker = 0;

	public RainGaugeMenu(int containerId, Inventory playerInventory, BlockPos pos) {
		super(ModMenus.RAIN_GAUGE_MENU.get(), containerId);
		this.pos = pos;
		this.player = playerInventory.player;
	    this.blockEntity = (RainGaugeBlockEntity) playerInventory.player.level().getBlockEntity(pos);

		// Slot layout: 0–23 hourly rain, 24–47 hourly temperature, 48 current hour, 49 current
		// temperature, 50–55 confirmed min/max temperature, hour and minute, 56–57 current wind
		// speed and angle, 58–81 and 82–105 hourly wind speed and angle, 107–130 hourly moisture,
		// 131–154 hourly humidity.
		this.data = new SimpleContainerData(155);
		this.addDataSlots(data);

		syncFromServer(player);
	}

    private void syncFromServer(Player player){
        if (player.level() instanceof ServerLevel level) {
			// The +6000 offset gives the same 06:00 alignment as the tick handler: for example,
			// day time 23500 → 5500 → hour 5.
			long dayTime = (level.getDayTime() + 6000) % 24000;
			int currentHour = (int)(dayTime / 1000);

			for (int i = 0; i < 24; i++) {
				float rain = RainHourManager.getHour(pos, i);
				// The int cast truncates toward zero, so 1.27 is stored as 12 and read back as
				// 1.2.
				data.set(i, (int)(rain * 10));
			}

			float[] temps = TemperatureHourManager.get(level, pos);
			for (int i = 0; i < 24; i++) {
				data.set(24 + i, (int)(temps[i] * 10));
			}

			data.set(48, currentHour);
			float currentTemp = TemperatureHourManager.getCurrentTemperature(level, pos);
			data.set(49, (int)(currentTemp * 10));

			TemperatureSavedData saved = TemperatureSavedData.get(level);
			// The daily record is rolled over before the confirmed values are read, so they belong
			// to the current day.
			saved.updateDailyIfNeeded(level);

			data.set(50, (int)(saved.getConfirmedMinTemp() * 10));
			data.set(51, (int)(saved.getConfirmedMaxTemp() * 10));

			data.set(52, saved.getConfirmedMinHour());
			data.set(53, saved.getConfirmedMaxHour());

			data.set(54, saved.getConfirmedMinMinute());
			data.set(55, saved.getConfirmedMaxMinute());

            data.set(56, (int)(blockEntity.getWindSpeed() * 10));
			data.set(57, blockEntity.getWindAngle());

			for (int i = 0; i < 24; i++) {
				data.set(58 + i, (int)(blockEntity.getWindSpeedForHour(i) * 10));
				data.set(82 + i, blockEntity.getWindAngleForHour(i));
                data.set(107 + i, (int)(blockEntity.getMoistureForHour(i)));
			}

            HumiditySavedData humidityData = HumiditySavedData.get(level);

            // Humidity history is keyed per 4x4 block column
            int x = pos.getX() >> 2;
            int z = pos.getZ() >> 2;
            // Puts x in the high 32 bits and masks z into the low 32 bits, so a negative z does
            // not sign-extend over x. For example, block (-5, 9) gives column x = -2, z = 2.
            long key = (long) x << 32 | (z & 0xFFFFFFFFL);

            byte[] historyBytes = humidityData.getHistory(key);
            float[] history = new float[24];
            for (int i = 0; i < 24; i++) {
                history[i] = historyBytes[i];
            }

			int hour = (int)((level.getDayTime()+ 6000) / 1000) % 24;
			int prev = (hour + 23) % 24;
			// t is the fraction of the current hour that has passed: for example, day time 6250
			// gives hour 12, prev 11 and t 0.25.
			float t = (level.getDayTime()%1000) / 1000.0f;

            for (int j = 0; j < 24; j++) {
                float value = history[j];
        		// Only the current hour's slot is blended from the previous hour toward the
        		// current stored value; at t = 0.25 it is 0.75·prev + 0.25·current.
        		if (j == hour) {
        			value = history[prev] * (1f - t) + history[hour] * t;
        		}
		        data.set(131 + j, (int)(value *10f));
            }

			syncConfirmedMinHour(saved.getConfirmedMinHour());
			syncConfirmedMaxHour(saved.getConfirmedMaxHour());
		}
    }

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public void broadcastChanges() {
	    super.broadcastChanges();

		// broadcastChanges runs each server tick while the menu is open, so this refreshes the
		// data about once per 20 ticks.
		syncTicker++;
	    if (syncTicker % 20 == 0) {
	        syncFromServer(player);
	    }
	}
	
	public float getRain(int hour) {
		// The hour must be 0–23, because higher indices fall into slots holding other fields.
		return data.get(hour) / 10f;
	}

	public float getTemp(int hour) {
		return data.get(24 + hour) / 10f;
	}

	public int getCurrentHour() {
		return data.get(48);
	}

	public float[] getTempsArray() {
		float[] temps = new float[24];
		for (int i = 0; i < 24; i++) {
			temps[i] = getTemp(i);
		}
		return temps;
	}

	public float getCurrentTemp() {
		return data.get(49) / 10f;
	}

    public float getSoilMoisture(){
        int hour = getCurrentHour();
        // Moisture is stored unscaled, so the raw slot value for the synced current hour is
        // returned.
        return data.get(107 + hour);
    }

    public float getHumidity(int hour) {
        return data.get(131 + hour) / 10f;
    }

	public float getWindSpeed() {
		return data.get(56) / 10f;
	}

	public int getWindAngle() {
		return data.get(57);
	}

	public float getWindSpeed(int hourIndex) {
		return data.get(58 + hourIndex) / 10f;
	}

	public int getWindAngle(int hourIndex) {
		return data.get(82 + hourIndex);
	}

	public void syncConfirmedMinHour(int hour) {
		this.confirmedMinHour = hour;
	}

	public void syncConfirmedMaxHour(int hour) {
		this.confirmedMaxHour = hour;
	}
}
