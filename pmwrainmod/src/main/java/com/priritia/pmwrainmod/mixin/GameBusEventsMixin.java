/*
 * Adds cyclone behaviour to the weather mod's level tick, on the server overworld only and only
 * when OVERRIDE_CYCLONE is on. Each tick it first pushes pairs of nearby cyclones apart and around
 * each other. It then weakens fast-moving or dry-land cyclones and marks oversized ones dead. Only
 * after that does a timer decide whether to try a spawn. A spawn picks a random player, searches
 * for warm water far enough from other cyclones, and registers the new cyclone with the handler
 * and then with clients. The two static fields carry the spawn timer and last level across ticks.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameBusEvents.class)
public class GameBusEventsMixin {

    // 次にスポーンを試行するゲーム時刻
    private static long priritia$nextSpawnCheckTime = -1;
    // ディメンションが切り替わったかどうかを判定するためのフィールド
    private static ServerLevel priritia$lastLevel = null;

    /**
     * Injecting at TAIL means this runs after the original onLevelTick body on every tick.
     */
    @Inject(method = "onLevelTick", at = @At("TAIL"))
    private static void priritia$extraCyclones(LevelTickEvent.Post post, CallbackInfo ci) {
        if (!Config.OVERRIDE_CYCLONE.get()) return;

        Level level = post.getLevel();
        if (level.isClientSide()) return;

        if (!(level instanceof ServerLevel serverLevel)) return;
        if (level.dimension() != Level.OVERWORLD) return; // オーバーワールド以外では何もしない

        // The handler is looked up per dimension. Only a WeatherHandlerServer can sync new storms,
        // so any other handler returns early.
        WeatherHandler weatherHandler = GameBusEvents.MANAGERS.get(level.dimension());
        if (!(weatherHandler instanceof WeatherHandlerServer weatherHandlerServer)) return;

        ////// 毎tick薄い台風ロジック //////
        priritia$applyFujiwharaEffect(weatherHandler);
        // Both effect passes run every tick ahead of the spawn timer, so the spawn delay does not
        // throttle them. The Fujiwhara pass runs first, so its velocity changes are in place when
        // movement weakening reads storm speed.
        priritia$applyMovementAndBiomeEffects(level, weatherHandler);

        ////// 以下、スポーンロジック //////
        long now = level.getGameTime();

        // 1. ディメンション切り替わり判定
        // 前回のtickと違うレベル（または起動直後）なら、スポーン判定時刻を現在に合わせる
        if (priritia$lastLevel != serverLevel) {
            // A different ServerLevel instance resets the timer to now, so a spawn check happens
            // on this same tick instead of waiting for a time carried over from the previous
            // level.
            priritia$lastLevel = serverLevel;
            priritia$nextSpawnCheckTime = now;
        }

        // 初回起動時などの初期化
        if (priritia$nextSpawnCheckTime < 0) {
            priritia$nextSpawnCheckTime = now;
        }

        // 時間が来ていなければスキップ
        if (now < priritia$nextSpawnCheckTime) return;

        // 次の時間をセット (Configの最小〜最大の範囲でランダム)
        priritia$nextSpawnCheckTime = now + priritia$getNextSpawnDelay();

        // 最大数チェック (Config化)
        int cycloneCount = 0;
        // The next check time is already set above, so if the cap or player check below returns
        // early, the next attempt still waits a full delay. This count includes storms flagged
        // dead.
        for (Storm storm : weatherHandler.getStorms()) {
            if (storm.is(StormTypes.CYCLONE)) cycloneCount++;
        }
        if (cycloneCount >= Config.MAX_CYCLONES.get()) return;
        if (serverLevel.players().isEmpty()) return;

        // ランダムなプレイヤーを取得
        ServerPlayer player = serverLevel.players().get(PMWeather.RANDOM.nextInt(serverLevel.players().size()));

        // スポーン位置を計算
        Vec3 pos = priritia$findSafeSpawnPos(weatherHandler, player);
        // Null means all 80 attempts failed. The timer has already advanced, so the next try waits
        // for the new delay.
        if (pos == null) {
            // 位置が見つからなかった場合は何もしない
            return;
        }

        // 生成処理
        Storm cyclone = StormTypes.CYCLONE.create(
                new StormSpawnProperties(weatherHandler, level, pos, 1.0f)
        );

        // Config化: 最大幅 (-500 ～ +500 した値)
        float baseWidth = Config.CYCLONE_MAX_WIDTH.get();
        // With a base of 2000 the width lands between 1500 and 2500. The 500 floor matters for
        // small bases: a base of 300 with a variation of -400 gives -100, which is raised to 500.
        float randomVar = PMWeather.RANDOM.nextFloat() * 1000.0f - 500.0f; // -500 ～ 500
        float finalWidth = Math.max(500.0f, baseWidth + randomVar);

        cyclone.width = finalWidth;
        cyclone.maxWidth = Math.round(finalWidth);
        cyclone.windspeed = 0;
        cyclone.maxWindspeed = 0;
        cyclone.velocity = Vec3.ZERO;

        // The storm is initialised before it is added, and added before syncing, so clients are
        // told about a storm that is already in the server's list.
        cyclone.initFirstTime();
        weatherHandler.addStorm(cyclone);
        weatherHandlerServer.syncStormNew(cyclone);
    }

    private static long priritia$getNextSpawnDelay() {
        // Configから min と max を取得
        int min = Config.CYCLONE_SPAWN_MIN_DELAY.get();
        int max = Config.CYCLONE_SPAWN_MAX_DELAY.get();

        // 設定ミス対策（max < min の場合は minに合わせる）
        if (max < min) max = min;

        // With min 2400 and max 6000 this is 2400 + nextInt(3601), a delay from 2400 to 6000
        // inclusive. The max < min clamp keeps the bound at least 1, which nextInt requires.
        return min + PMWeather.RANDOM.nextInt(max - min + 1);
    }

    private static void priritia$applyMovementAndBiomeEffects(Level level, WeatherHandler handler) {

        // Configから値を取得 (double/float)
        final double SPEED_THRESHOLD = Config.CYCLONE_SPEED_THRESHOLD.get();
        final double SPEED_WEAKEN_RATE = Config.CYCLONE_SPEED_WEAKEN_RATE.get();
        // Movement weakening never takes wind speed below 118.
        final float MOVEMENT_MIN_WINDSPEED = 118.0f;
        final float MAX_WEAKEN_PER_SECOND = 0.0001f;
        final float MAX_WEAKEN_PER_TICK = 5.0e-6f;
        // Movement weakening applies only where SST is at least 28. A null SST skips it.
        final float MOVEMENT_WEAKEN_MIN_SST = 28.0f;

        // ★陸地状態（乾いた台地）パラメータ
        final float DRY_BIOME_MIN_WINDSPEED = 40.0f;
        // 1tickあたりの減衰量
        final float DRY_BIOME_WEAKEN_PER_TICK = 5.0e-6f;

        for (Storm storm : handler.getStorms()) {
            // Dead storms are skipped so that removed storms are not modified.
            if (!storm.is(StormTypes.CYCLONE) || storm.dead) continue;

            // Configで有効なら幅制限処理を行う
            if (Config.CYCLONE_WIDTH_LIMIT_ENABLED.get()) {
                // The 501 margin sits one above the largest spawn width of base + 500. A freshly
                // spawned cyclone is therefore never removed at once; it is marked dead only after
                // growing to base + 501 or wider.
                float maxAllowed = Config.CYCLONE_MAX_WIDTH.get() + 501.0f; // マージン込み

                // 永続的な台風(暴走した台風)が幅を超えて
                // 規定の幅を上回った場合に台風を消す
                if (storm.width >= maxAllowed) {
                    storm.dead = true;
                    continue;
                }
            }

            float currentWindspeed = storm.cycloneWindspeed;
            // Uses the same null radar and zero count as the spawn search.
            Float sst = ThermodynamicEngine.GetSST(handler, storm.position, level, null, 0);

            // ====================================================
            //  1. 高速移動による強度低下 (海上での処理)
            // ====================================================
            if (sst != null && sst >= MOVEMENT_WEAKEN_MIN_SST) {
                double currentSpeed = storm.velocity.length();

                // Configの閾値を超えたら弱体化
                if (currentSpeed > SPEED_THRESHOLD) {
                    double excess = currentSpeed - SPEED_THRESHOLD;
                    // For example, threshold 0.5, rate 0.001 and speed 0.8 give an excess of 0.3
                    // and an intended loss of 0.0003, which the next line caps to 5e-6.
                    float intendedWeakenPerTick = (float) (excess * SPEED_WEAKEN_RATE);

                    float actualWeakenPerTick = Math.min(intendedWeakenPerTick, MAX_WEAKEN_PER_TICK);

                    if (currentWindspeed > MOVEMENT_MIN_WINDSPEED) {
                        // Math.max stops the step from crossing 118, and the check above stops
                        // storms already at or below 118 from being weakened further.
                        currentWindspeed = Math.max(MOVEMENT_MIN_WINDSPEED, currentWindspeed - actualWeakenPerTick);
                    }
                }
            }

            // ====================================================
            //  2. 陸地での乾燥化処理 (地上での処理)
            // ====================================================
            BlockPos pos = storm.getBlockPos();
            var biomeHolder = level.getBiome(pos);

            // Matching is by substring of the biome path, so names such as eroded_badlands or
            // savanna_plateau also count. A holder without a key yields an empty name, which
            // matches none of the substrings.
            if (biomeHolder != null) {
                // バイオームの種類を文字列に変換して判定
                String biomeName = biomeHolder.unwrapKey()
                        .map(key -> key.location().getPath())
                        .orElse("");

                // 陸地：乾いた台地
                boolean isDryBiome = biomeName.contains("desert") || biomeName.contains("badlands") || biomeName.contains("savanna");

                // This can apply in the same tick as movement weakening, so a fast storm over a
                // dry biome loses both amounts, down to a floor of 40.
                if (isDryBiome && currentWindspeed > DRY_BIOME_MIN_WINDSPEED) {
                    // 陸上では割合に関わらず、定数値で減退
                    currentWindspeed = Math.max(DRY_BIOME_MIN_WINDSPEED, currentWindspeed - DRY_BIOME_WEAKEN_PER_TICK);
                }
            }

            // 最終的な風速を設定
            storm.cycloneWindspeed = currentWindspeed;
        }
    }

    // スポーン場所探しの補助メソッド
    private static Vec3 priritia$findSafeSpawnPos(WeatherHandler handler, ServerPlayer player) {
        // Configから距離を取得
        final double SAFE_DISTANCE = Config.INTERACTION_DISTANCE.get() * 0.65;
        // The spacing is 65% of the Fujiwhara interaction distance. A distance of 2000 gives 1300
        // blocks, so a new cyclone may still start within pairing range of an existing one.
        final float MIN_SPAWN_SST = 24.5f;
        final int MAX_SPAWN_ATTEMPTS = 80;

        // Dead cyclones are left out, so they do not block spawn positions.
        List<Storm> existingCyclones = new ArrayList<>();
        for (Storm storm : handler.getStorms()) {
            if (storm.is(StormTypes.CYCLONE) && !storm.dead) {
                existingCyclones.add(storm);
            }
        }

        // Each candidate offsets x and z by a value in [-16000, 16000) and keeps the player's
        // height. Up to 80 candidates are tried.
        for (int i = 0; i < MAX_SPAWN_ATTEMPTS; i++) {
            // プレイヤー周辺のランダムな位置を候補にする
            Vec3 posCandidate = player.position().add(
                    PMWeather.RANDOM.nextInt(-16000, 16000),
                    0,
                    PMWeather.RANDOM.nextInt(-16000, 16000)
            );

            Float sst = ThermodynamicEngine.GetSST(handler, posCandidate, player.level(), null, 0);
            // A null SST counts as unsuitable, as does any value below 24.5.
            if (sst == null || sst < MIN_SPAWN_SST) continue;

            boolean locationSafe = true;
            for (Storm existingStorm : existingCyclones) {
                // distanceTo measures in 3D, so any height difference between the player and the
                // storm adds to the spacing.
                double distance = posCandidate.distanceTo(existingStorm.position);
                if (distance < SAFE_DISTANCE) {
                    locationSafe = false;
                    break;
                }
            }
            if (locationSafe) {
                return posCandidate; // 適切な場所を発見！
            }
        }
        return null;
    }

    /**
     * Pushes each pair of live cyclones within the interaction distance apart and around each
     * other by changing their velocities directly.
     */
    private static void priritia$applyFujiwharaEffect(WeatherHandler handler) {
        List<Storm> cyclones = new ArrayList<>();
        for (Storm storm : handler.getStorms()) {
            if (storm.is(StormTypes.CYCLONE) && !storm.dead) {
                cyclones.add(storm);
            }
        }

        if (cyclones.size() < 2) return;

        // Configから各種パラメータを取得
        double INTERACTION_DISTANCE = Config.INTERACTION_DISTANCE.get();
        double REPULSION_STRENGTH = Config.REPULSION_STRENGTH.get();
        double ROTATION_STRENGTH = Config.ROTATION_STRENGTH.get();

        for (int i = 0; i < cyclones.size(); i++) {
            // Starting j at i + 1 visits each unordered pair once per tick, and both storms of the
            // pair are updated in the same iteration.
            for (int j = i + 1; j < cyclones.size(); j++) {
                Storm stormA = cyclones.get(i);
                Storm stormB = cyclones.get(j);

                Vec3 posA = stormA.position;
                Vec3 posB = stormB.position;

                double dx = posB.x - posA.x;
                double dz = posB.z - posA.z;
                double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

                // The 0.001 lower bound avoids dividing by a near-zero distance when normalising
                // below. Storms beyond the interaction distance are skipped.
                if (horizontalDistance <= 0.001 || horizontalDistance > INTERACTION_DISTANCE) {
                    continue;
                }

                // Strength falls off linearly with distance: 500 blocks out of 2000 gives 0.75.
                // Repulsion then scales by 0.5625 and rotation by 0.75, so repulsion fades faster
                // with distance than rotation.
                double strength = 1.0 - (horizontalDistance / INTERACTION_DISTANCE);
                strength = Math.max(0.0, Math.min(1.0, strength));

                double nx = dx / horizontalDistance;
                double nz = dz / horizontalDistance;

                double repulsionForce = REPULSION_STRENGTH * strength * strength;

                // The two forces are equal and opposite, pushing A away from B and B away from A.
                Vec3 repulsionForceA = new Vec3(-nx * repulsionForce, 0, -nz * repulsionForce);
                Vec3 repulsionForceB = new Vec3(nx * repulsionForce, 0, nz * repulsionForce);

                double rotationForceMagnitude = ROTATION_STRENGTH * strength;

                // The unit direction turned 90 degrees. If B lies east of A, so n = (1, 0), then
                // perp = (0, 1): A is pushed toward +z (south) and B toward -z (north), a
                // counterclockwise turn seen from above with north up.
                double perpX = -nz;
                double perpZ = nx;

                Vec3 rotationForceA = new Vec3(perpX * rotationForceMagnitude, 0, perpZ * rotationForceMagnitude);
                Vec3 rotationForceB = new Vec3(-perpX * rotationForceMagnitude, 0, -perpZ * rotationForceMagnitude);

                // These are added to velocity each tick with no time scaling, so the pushes
                // accumulate for as long as the storms stay in range.
                stormA.velocity = stormA.velocity.add(repulsionForceA).add(rotationForceA);
                stormB.velocity = stormB.velocity.add(repulsionForceB).add(rotationForceB);
            }
        }
    }
}
