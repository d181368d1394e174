package com.priritia.pmwrainmod.weather;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Sounding;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.WindEngine;
import dev.protomanly.pmweather.weather.storms.Squall;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class StormSpawnHandler {

    // 上次生成飑的游戏时间
    private static long lastSpawnTime = -999999;

    /**
     * lastSpawnTime is static, so every level ticking this handler shares one cooldown.
     */
    @SubscribeEvent
    public static void onTick(LevelTickEvent.Post event) {
        // 检查是否开启
        if (!Config.ENABLE_CUSTOM_SQUALLS.get()) return;
            // 只在服务端运行
            if (event.getLevel() instanceof ServerLevel level) {

                // 如果没人在线，直接返回省资源
                if (level.players().isEmpty()) return;

                // 获取气象管理器
                WeatherHandler handlerGeneric = GameBusEvents.MANAGERS.get(level.dimension());
                // The server subtype is needed to sync new storms to clients.
                if (!(handlerGeneric instanceof WeatherHandlerServer handler)) return;

                // 0. 检查最大数量限制
                int squallCount = 0;
                for (Storm s : handlerGeneric.getStorms()) {
                    if (s instanceof Squall) {
                        squallCount++;
                    }
                }
                if (squallCount >= Config.MAX_SQUALLS.get()) {
                    return;
                }

                // 将生成逻辑锚定在第一个玩家身边
                ServerPlayer player = level.players().getFirst();
                // Only the first listed player is sampled, so other players never anchor a spawn.
                Vec3 pos = player.position();

                // 1. 获取环境数据
                ThermodynamicEngine.AtmosphericDataPoint data = ThermodynamicEngine.samplePoint(handlerGeneric, pos, level, null, 0);
                float temp = data.temperature();

                // 2. 动态判定温度区间
                int spawnInterval;

                // Intervals are in ticks, at 20 per second; everything from 20 °C upward shares
                // 2400.
                if (temp < 0) {
                    spawnInterval = 780; // 0度以下: 约39秒
                } else if (temp < 10) {
                    spawnInterval = 800;    // 0-10度: 约40秒
                } else if (temp < 20) {
                    spawnInterval = 1300;  // 10-20度: 约65秒
                } else if (temp < 30) {
                    spawnInterval = 2400;  // 20-30度: 约120秒 (2分钟)
                } else {
                    spawnInterval = 2400;  // 大于30度: 一律2分钟
                }

                // 3. 检查冷却时间
                // 仅在 gameTime 为间隔的整数倍时继续
                if (level.getGameTime() % spawnInterval != 0) return;

                // 再次确认与上次生成的时间差
                long now = level.getGameTime();
                // Catches an interval that shrank after a temperature change. A spawn at 2400
                // followed by a drop to interval 780 makes tick 3120 only 720 later, so it is
                // skipped. A spawn time ahead of now comes from an older world of this session.
                if (now >= lastSpawnTime && now - lastSpawnTime < spawnInterval) return;

                // 4. 低温随机概率检查 (< 20度)
                if (temp < 20) {
                    // 设定极低的概率
                    double chance = 0;
                    // Combined with the interval, below 0 °C this gives about one spawn per 200 ×
                    // 780 = 156000 ticks.
                    if (temp < 0) {
                        // 0度以下，概率极低：只有 0.5% (200次检查里中一次)
                        chance = 0.005;
                    } else if (temp < 10) {
                        // 0-10度，概率：5% (20次检查里中一次)
                        chance = 0.05;
                    } else { // 10-20度
                        chance = 0.05;
                    }

                    // 如果随机数大于概率，就不生成 (保持平静)
                    if (level.random.nextDouble() > chance)
                        return;

                }

                // 5. 获取风向与位置
                Vec3 wind = WindEngine.getWind(pos, level, true, true, false);
                // Skips near-zero wind so normalize never runs on a zero vector.
                if (wind.length() < 0.001) return; // 无风不产生飑

                // spawnPos and velocity both use the unit direction, so the spawn lies the
                // configured distance upwind whatever the wind speed.
                Vec3 windDir = wind.normalize();
                Sounding sounding = new Sounding(handlerGeneric, pos, level, 250, 16000);
                float risk = sounding.getRisk(0);

                // 生成位置：在上风向
                Vec3 spawnPos = pos.subtract(windDir.scale(Config.SQUALL_SPAWN_DISTANCE.get()));

                // 6. 创建并配置飑
                Storm storm = StormTypes.SQUALL.create(new StormSpawnProperties(handlerGeneric, level, spawnPos, risk));
                storm.velocity = windDir.scale(Config.SQUALL_SPEED.get());

                // 7. 强度控制逻辑
                if (temp < 20) {
                    // 低温 (<20度): 最大 2 级
                    storm.maxStage = 2;
                } else {
                    // 高温 (>=20度): 根据环境风险决定 (1级-3级)
                    if (risk < 0.05f) {
                        // Returns before lastSpawnTime is set, so the next interval multiple
                        // retries.
                        return;
                    }

                    // 根据温度上限封顶
                    storm.maxStage = 1;
                    if (temp >= 20) {
                        if (risk >= 0.1f) storm.maxStage = 2;
                    }
                    if (temp >= 30) {
                        // Stage 3 needs both temp ≥ 30 and risk ≥ 0.3; temp 25 with risk 0.5 caps
                        // at 2.
                        if (risk >= 0.3f) storm.maxStage = 3;
                    }
                }


                // 8. 生成
                storm.initFirstTime();
                handlerGeneric.addStorm(storm);
                // Added on the server first, then announced to clients.
                handler.syncStormNew(storm);

                // 更新最后生成时间
                lastSpawnTime = level.getGameTime();

            }
        }
    }
