/*
 * Thickens client fog around dawn by blending the game's fog distances toward a short range and
 * tinting the fog color toward pale grey-blue. onRenderFog recomputes a smoothed strength from
 * time of day, a fixed humidity, player height and a position-based wave, and stores it in
 * cachedFogStrength. onFogColor then reuses that stored value, so the color follows the strength
 * last set by onRenderFog.
 */
package com.priritia.pmwrainmod.weather;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ViewportEvent;

public class MorningFogSystem {

    private static final Minecraft mc = Minecraft.getInstance();
    private static float cachedFogStrength = 0f;
    private static final Random noiseRandom = new Random(1337);
    /**
     * Both offsets stay at zero in this class, so the noise depends only on the player's x and z.
     */
    private static float noiseOffsetX = 0;
    private static float noiseOffsetZ = 0;

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;

        if (level == null || player == null) return;

        float fogStrength = calculateFogStrength(level, player);

        // 雾强度太弱时不修改雾距离
        if (fogStrength <= 0.001f) return;

        // 是否加载 Iris / Oculus
        boolean shader = isShaderLoaded();

        float start, end;

        if (shader) {
            start = 0.5f;
            end = 5.0f;
        } else {
            start = 0.5f;
            end = 5.0f;
        }

        // The strength blends from the game's distances to these; full strength (1 or more) gives them.
        event.setNearPlaneDistance(Mth.lerp(Math.min(fogStrength, 1f), event.getNearPlaneDistance(), start));
        event.setFarPlaneDistance(Mth.lerp(Math.min(fogStrength, 1f), event.getFarPlaneDistance(), end));
        // NeoForge applies the changed near and far distances only when this event is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (isShaderLoaded()) return; // shader 可覆盖

        // The cached value is read instead of calling calculateFogStrength again, so the smoothing
        // advances only once per render-fog event.
        float fogStrength = cachedFogStrength;

        // 有雾时把颜色向灰白色混合
        if (fogStrength <= 0.001f) return;

        float r = 0.84f, g = 0.9f, b = 0.96f;
        // The blend runs from 0.4 to 0.7: a strength of 0.5 mixes 55% of the grey-blue into the
        // game's color.
        float skyBlend = 0.4f + fogStrength * 0.3f;

        event.setRed(Mth.lerp(skyBlend, event.getRed(), r));
        event.setGreen(Mth.lerp(skyBlend, event.getGreen(), g));
        event.setBlue(Mth.lerp(skyBlend, event.getBlue(), b));
    }

    // 计算雾强度并平滑过渡
    private static float calculateFogStrength(ClientLevel level, LocalPlayer player) {
        long time = level.getDayTime() % 24000L;

        float timeFog = calcMorningCurve(time);            // 早晨峰值
        float humidity = getHumidity();                    // 湿度 80%+
        float humidityFactor = Mth.clamp((humidity - 80f) / 20f, 0f, 1f);
        float heightFactor = calcHeightFog(player);        // 高度
        float noise = calcNoise(player);                   // 噪声扰动

        // Any zero factor gives no fog. With the fixed humidity of 90, the humidity factor is 0.5.
        float target = timeFog * humidityFactor * heightFactor;

        // The noise is between 0 and 1, so this multiplier is between 0.85 and 1.15 and the target
        // can slightly exceed 1.
        target *= 0.85f + noise * 0.3f;

        // Each call moves 2% of the way toward the target, so changes fade in over many frames.
        cachedFogStrength = Mth.lerp(0.02f, cachedFogStrength, target);
        return cachedFogStrength;
    }

    // 时间曲线（动态渐变）
    private static float calcMorningCurve(long time) {
        // The curve rises over the last 1000 ticks of the day: time 23500 gives 0.5.
        if (time >= 23000) return (time - 23000) / 1000f; // 日出前渐变
        if (time <= 500) return 1f;                       // 晨雾峰值
        // After the peak it falls to zero by tick 1500: time 1000 gives 0.5.
        if (time <= 1500) return 1f - (time - 500) / 1000f; // 渐消
        return 0f;
    }

    // 高度公式，越低雾越浓
    private static float calcHeightFog(LocalPlayer player) {
        double y = player.getY();
        double heightAboveGround = y - 63;

        // 地下高度也能浓雾
        if (heightAboveGround < -10) return 1f;
        // 云端完全净空
        if (heightAboveGround > 125) return 0f;

        // The factor falls quadratically to zero at 50 blocks above y 63: at y 88, h is 0.5 and
        // the result is 0.25.
        float h = (float) (1.0 - Mth.clamp(heightAboveGround / 50.0, 0.0, 1.0));
        return h * h;
    }


    // 基于位置的噪声
    private static float calcNoise(LocalPlayer player) {
        double x = player.getX() * 0.01;
        double z = player.getZ() * 0.01;
        double n = Math.sin(x + noiseOffsetX) + Math.cos(z + noiseOffsetZ);
        n *= 0.5;
        // The sum of sine and cosine lies in -2..2; halving and shifting maps it to 0..1.
        return (float)((n + 1) * 0.5);
    }

    // 目前返回固定湿度
    private static float getHumidity() {
        LocalPlayer player = mc.player;
        if (player == null) return 0f;
        return 90f;
    }

    private static boolean isShaderLoaded() {
        if (ModList.get().isLoaded("iris")) return true;
        if (ModList.get().isLoaded("oculus")) return true;
        return false;
    }
}
