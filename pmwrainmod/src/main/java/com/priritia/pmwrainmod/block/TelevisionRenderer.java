/*
 * Each frame the renderer reads the block entity's getters and builds texture names and text lines
 * from them. Everything is drawn in one pose that maps the face to a 64 by 64 grid. quad draws
 * textured rectangles and text draws strings with the shared font, both inside the pushed pose, so
 * every draw must come before popPose. Wind values arrive in mph and go through wind, which reads
 * the display unit from config on every call.
 */
package com.priritia.pmwrainmod.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.client.util.WindUnitUtil;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws the television's screen on its south face, 64 pixels a block: the slideshow image or the
 * warning screen, the weather icon just in front of it, the wind in the configured unit and its
 * colour band, the typhoon's peak wind with its time, the gauge's 24-hour maximum wind with its hour
 * and the rain banner.
 */
public class TelevisionRenderer implements BlockEntityRenderer<TelevisionBlockEntity> {
    private final Font font;

    public TelevisionRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(TelevisionBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int light, int overlay) {
        poseStack.pushPose();
        // 1.001 puts the screen a thousandth of a block past the south face so it does not z-fight
        // with the model. The negative y scale makes y grow downward, so y 0 is the top edge.
        poseStack.translate(0.0, 1.0, 1.001);
        poseStack.scale(1 / 64f, -1 / 64f, 1 / 64f);
        Matrix4f pose = poseStack.last().pose();

        // Warning level 2 with image index 1 gives warning_2_1, which quad loads from
        // textures/tv/warning_2_1.png.
        String image = be.isShowingWarningScreen()
                ? "warning_" + be.getWarningLevel() + "_" + be.getWarningImageIndex()
                : "slide_" + be.getImageIndex();
        quad(pose, buffer, image, 0, 0, 0, 64, 64, light, overlay);
        // z 0.1 is 0.1/64 of a block in front of the background, so the icon draws over it.
        quad(pose, buffer, "weather_" + be.getWeatherState(), 48, 2, 0.1f, 14, 14, light, overlay);

        text(pose, buffer, WindUnitUtil.direction16(be.getWindAngle()) + " " + wind(be.getWindSpeed()), 2, 2,
                WindUnitUtil.windColor(be.getWindSpeed()), light);
        if (be.getTyphoonLevel() > 0) {
            text(pose, buffer, String.format("TYPHOON Lv%d PEAK %s %02d:%02d", be.getTyphoonLevel(), wind(be.getPeakWindSpeed()),
                    be.getPeakWindHour(), be.getPeakWindMinute()), 2, 12, 0xFF5555, light);
        }
        text(pose, buffer, String.format("MAX %s %02d:00", wind(be.getMaxWind()), be.getMaxWindHour()), 2, 44,
                WindUnitUtil.windColor(be.getMaxWind()), light);

        // When several banner flags are set, EXTREME wins over DANGER and DANGER over HEAVY.
        String banner = be.isShowingExtremeRainBanner() ? "EXTREME" : be.isShowingDangerRainBanner() ? "DANGER"
                : be.isShowingHeavyRainBanner() ? "HEAVY" : null;
        if (banner != null) {
            text(pose, buffer, banner + (be.isBannerSnow() ? " SNOW" : " RAIN") + " WARNING", 2, 54, 0xFFFF55, light);
        }
        poseStack.popPose();
    }

    /**
     * %.0f rounds to a whole number, so 12.6 in the shown unit becomes 13.
     */
    private static String wind(float mph) {
        WindUnitUtil.Unit unit = Config.WIND_DISPLAY_UNIT.get();
        return String.format("%.0f %s", WindUnitUtil.convert(mph, unit), WindUnitUtil.suffix(unit));
    }

    private void text(Matrix4f pose, MultiBufferSource buffer, String text, int x, int y, int color, int light) {
        font.drawInBatch(text, x, y, color, false, pose, buffer, Font.DisplayMode.POLYGON_OFFSET, 0, light);
    }

    private static void quad(Matrix4f pose, MultiBufferSource buffer, String image, float x, float y, float z, float w, float h,
                             int light, int overlay) {
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/tv/" + image + ".png");
        // Colour -1 is opaque white, so the texture keeps its own colours. The uv 0 to 1 stretches
        // the whole texture over the rectangle.
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(texture));
        vc.addVertex(pose, x, y + h, z).setColor(-1).setUv(0, 1).setOverlay(overlay).setLight(light).setNormal(0, 0, 1);
        vc.addVertex(pose, x + w, y + h, z).setColor(-1).setUv(1, 1).setOverlay(overlay).setLight(light).setNormal(0, 0, 1);
        vc.addVertex(pose, x + w, y, z).setColor(-1).setUv(1, 0).setOverlay(overlay).setLight(light).setNormal(0, 0, 1);
        vc.addVertex(pose, x, y, z).setColor(-1).setUv(0, 0).setOverlay(overlay).setLight(light).setNormal(0, 0, 1);
    }
}
