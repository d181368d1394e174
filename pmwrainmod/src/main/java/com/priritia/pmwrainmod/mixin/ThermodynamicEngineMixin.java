package com.priritia.pmwrainmod.mixin;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ThermodynamicEngine.class)
public class ThermodynamicEngineMixin {

    @Unique
    private static final ConcurrentHashMap<Long, Float> tempCache = new ConcurrentHashMap<>();

    @Inject(
            method = "samplePoint(Ldev/protomanly/pmweather/weather/WeatherHandler;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/Level;Ldev/protomanly/pmweather/block/entity/RadarBlockEntity;ILjava/lang/Integer;ZZ)Ldev/protomanly/pmweather/weather/ThermodynamicEngine$AtmosphericDataPoint;",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void modifyTemperature(WeatherHandler handler, Vec3 pos, Level level, RadarBlockEntity radar,
                                          int timeOffset, Integer height, boolean flag, boolean flag2,
                                          CallbackInfoReturnable<ThermodynamicEngine.AtmosphericDataPoint> cir) {

        ThermodynamicEngine.AtmosphericDataPoint data = cir.getReturnValue();
        if (data == null) return;

        float temp = data.temperature();
        float dew = data.dewpoint();
        float pressure = data.pressure();

        // 获取降水量
        float rain = handler.getPrecipitation(pos);

        // 计算空间哈希
        int x = (int) Math.floor(pos.x) >> 2;
        int z = (int) Math.floor(pos.z) >> 2;
        // Packs the low 16 bits of the block height with 24 bits each of the 4-block cell x and z,
        // so a cell keeps its value from tick to tick and each height has its own. Cells 2^24
        // apart share a key.
        long key = ((long)((int) Math.floor(pos.y) & 0xFFFF) << 48) | ((long)(x & 0xFFFFFF) << 24) | (long)(z & 0xFFFFFF);

        // 目标温度 (雨越大，降温越猛，最多降 8 度)
        float cooling = Math.min(8.0f, rain * 5.0f);
        float targetTemp = temp - cooling;

        float newTemp = targetTemp;

        // 限制温度相对缓存值的变化幅度，每次最多 1.5 度
        Float lastTemp = tempCache.get(key);
        // With no cached value, the clamp measures against the unmodified temperature, so each
        // sample moves at most 1.5 toward the target. With temp 20 and rain 2, cooling is 8 and the
        // target is 12: the first sample gives 18.5, and later ones reach 12.
        if (lastTemp == null) lastTemp = temp;

        float maxDelta = 1.5f;
        float delta = newTemp - lastTemp;

        if (delta > maxDelta) newTemp = lastTemp + maxDelta;
        if (delta < -maxDelta) newTemp = lastTemp - maxDelta;

        // 写入缓存
        tempCache.put(key, newTemp);

        // 缓存过大时清空，防止内存无限增长
        if (tempCache.size() > 10000) {
            // Clearing drops all history, so the following lookups fall back to the raw
            // temperature.
            tempCache.clear();
        }

        // 露点温度稍微跟着掉
        float newDew = dew - cooling * 0.5f;

        // 重塑数据
        ThermodynamicEngine.AtmosphericDataPoint modified = new ThermodynamicEngine.AtmosphericDataPoint(
                newTemp, newDew, pressure, ThermodynamicEngine.calcVTemp(newTemp, newDew, pressure)
        );

        // Virtual temperature is recomputed so it stays consistent with the new temperature and
        // dewpoint.
        cir.setReturnValue(modified);
    }
}
