/*
 * Draws a rain gauge from four separate block models (base, wind vane, cap and tipping bucket),
 * each through the block render dispatcher with the same boosted light value. Each moving part is
 * placed by moving to its pivot, rotating, and moving back before drawing, all inside its own
 * m_85836_/m_85849_ pair. The rotation angles come from the block entity's previous and current
 * fields and from its tilt controller, blended by partialTick.
 */
package com.priritia.pmwrainmod.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.priritia.pmwrainmod.PMWeatherScoreAddon;
import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;
import com.priritia.pmwrainmod.block.entity.RainGaugeTiltController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;

public class RainGaugeRenderer implements BlockEntityRenderer<RainGaugeBlockEntity> {

    public RainGaugeRenderer(BlockEntityRendererProvider.Context ctx) { }

    @Override
    public boolean m_5932_(RainGaugeBlockEntity blockEntity) {
        return true;
    }

    @Override
    public void m_6922_(RainGaugeBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // Nothing is drawn while m_58904_ returns null, so the lookups below never run in that
        // case.
        if (blockEntity.m_58904_() == null) return;
        // The light passed in is raised to at least 10485920 and never lowered.
        int boostedLight = Math.max(light, 10485920);
        BlockRenderDispatcher renderer = Minecraft.m_91087_().m_91289_();
        poseStack.m_85836_();
        // This offset stays in force for both the base and the vane, because the outer level is
        // only closed after the vane is drawn.
        poseStack.m_85837_(-0.9, 0, 1);

        poseStack.m_85836_();
        renderer.m_110912_(PMWeatherScoreAddon.BASE.get().m_49966_(), poseStack, buffer, boostedLight, overlay);
        poseStack.m_85849_();

        // Wind vane: rotate around its pivot by the interpolated wind angle plus shake
        poseStack.m_85836_();
        poseStack.m_85837_(-0.32, 1.13, -0.01);
        // The first translate is an offset that is kept, while this one moves to the pivot and is
        // undone after the rotation.
        poseStack.m_85837_(0.5, 0.625, 1.625);
        // The 90-degree shift is added before the shake, so a shake of 0 leaves the vane at the
        // wind angle plus 90.
        float rot = Mth.m_14179_(partialTick, blockEntity.prevAngle, blockEntity.angle) + 90;
        float shake = Mth.m_14179_(partialTick, blockEntity.prevShake, blockEntity.shake);
        rot += shake;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-rot));
        poseStack.m_85837_(-0.5, -0.625, -1.625);
        renderer.m_110912_(PMWeatherScoreAddon.VANE.get().m_49966_(), poseStack, buffer, boostedLight, overlay);
        poseStack.m_85849_();
        // Closes the outer level opened before the base, which drops the shared offset, so the cap
        // and bucket start from the block origin.
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_85837_(-1.205, 1, 2.06);
        poseStack.m_85837_(0.5, 0.55, 0.5625);
        // The cap uses the same pivot pattern but has no shake and no 90-degree shift.
        rot = Mth.m_14179_(partialTick, blockEntity.prevCapRotation, blockEntity.capRotation);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-rot));
        poseStack.m_85837_(-0.5, -0.55, -0.5625);
        renderer.m_110912_(PMWeatherScoreAddon.CAP.get().m_49966_(), poseStack, buffer, boostedLight, overlay);
        poseStack.m_85849_();

        // Tipping bucket: swings between -30 and 30 degrees along a sine curve
        poseStack.m_85836_();
        // The base offset is repeated here because the shared level was already closed.
        poseStack.m_85837_(-0.9, 0, 1);
        poseStack.m_85837_(0.546875, 1.09375, 0.3203125);
        RainGaugeTiltController rainGaugeTiltController = blockEntity.getTilt();
        // The blended anim is multiplied by pi before the sine; for example, a blended value of
        // 0.5 gives sin(pi/2) = 1, and 0 or 1 gives 0.
        rot = (float)Math.sin(Mth.m_14179_(partialTick, rainGaugeTiltController.prevAnim, rainGaugeTiltController.anim) * Math.PI);
        float start = rainGaugeTiltController.isDirection() ? -30 : 30;
        float end = rainGaugeTiltController.isDirection() ? 30 : -30;
        // A sine of 0 gives start and a sine of 1 gives end; with isDirection true these are -30
        // and 30, and the signs swap otherwise.
        rot = Mth.m_14179_(rot, start, end);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rot));
        poseStack.m_85837_(-0.546875, -1.09375, -0.3203125);
        renderer.m_110912_(PMWeatherScoreAddon.BUCKET.get().m_49966_(), poseStack, buffer, boostedLight, overlay);
        poseStack.m_85849_();
    }
}
