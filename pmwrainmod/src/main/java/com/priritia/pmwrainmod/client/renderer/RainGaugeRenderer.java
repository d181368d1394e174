/*
 * Renders a rain gauge block entity from four separately drawn block models: base, wind vane, cap
 * and bucket. Each part gets its own pushed pose, and the moving parts are rotated about a pivot
 * by translating to it, rotating and translating back. Animated values are interpolated between
 * the block entity's previous and current tick values using partialTick. The vane turns about Y by
 * its angle plus shake, the cap turns about Y, and the bucket tilts about Z along a sine curve
 * driven by the tilt controller.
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
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public class RainGaugeRenderer implements BlockEntityRenderer<RainGaugeBlockEntity> {

    public RainGaugeRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public AABB getRenderBoundingBox(RainGaugeBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // The parts are translated up to about two blocks outside the block's own cell, so the box
        // is grown by 10 in every direction to keep them inside the culling bounds.
        return new AABB(pos).inflate(10.0D);
    }

    @Override
    public void render(RainGaugeBlockEntity be, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer,
                       int light, int overlay) {

        if (be.getLevel() == null) return;

        // keep a minimum light level so the parts are not rendered too dark
        light = Math.max(light, 0xA000A0);

        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();

        // This outer pose holds the base offset for both the base and the vane, so the vane's
        // translations add to it. It is popped only after the vane.
        poseStack.pushPose();
        //move to the center of the base
        poseStack.translate(-0.9, 0, 1);

        // base
        poseStack.pushPose();
        dispatcher.renderSingleBlock(
                PMWeatherScoreAddon.BASE.get().defaultBlockState(),
                poseStack,
                buffer,
                light,
                overlay
        );
        poseStack.popPose();

        // wind vane
        poseStack.pushPose();

        poseStack.translate(-0.32, 1.13, -0.01);

        // This moves to the vane's pivot. The opposite translate after the rotation returns to
        // model space, so the model turns about this point and not its corner.
        poseStack.translate(0.5, 0.625, 1.625);

        // Interpolating between the previous and current tick values keeps the motion smooth at
        // frame rates above the tick rate.
        float angle = Mth.lerp(
                partialTick,
                be.prevAngle,
                be.angle
        );

        float shake = Mth.lerp(
                partialTick,
                be.prevShake,
                be.shake
        );

        float windAngle = angle + 90f; //offset
        windAngle += shake; //add shake

        poseStack.mulPose(Axis.YP.rotationDegrees(-windAngle));
        poseStack.translate(-0.5, -0.625, -1.625);

        dispatcher.renderSingleBlock(
                PMWeatherScoreAddon.VANE.get().defaultBlockState(),
                poseStack,
                buffer,
                light,
                overlay
        );

        poseStack.popPose();
        // This second pop leaves the outer base offset, so the cap and the bucket start from the
        // block origin; the bucket re-applies (-0.9, 0, 1) itself.
        poseStack.popPose();

        // cap
        poseStack.pushPose();
        //move it out the way
        poseStack.translate(-1.205, 1, 2.06);

        // jump to the center of the cap for rotating
        poseStack.translate(0.5, 0.55, 0.5625);

        float rot = Mth.lerp(
                partialTick,
                be.prevCapRotation,
                be.capRotation
        );

        poseStack.mulPose(Axis.YP.rotationDegrees(-rot));

        //move back from the rotation pivot
        poseStack.translate(-0.5, -0.55, -0.5625);

        dispatcher.renderSingleBlock(
                PMWeatherScoreAddon.CAP.get().defaultBlockState(),
                poseStack,
                buffer,
                light,
                overlay
        );

        poseStack.popPose();

        // Bucket
        poseStack.pushPose();
        poseStack.translate(-0.9, 0, 1);
        //move to the center of the bucket
        poseStack.translate(0.546875, 1.09375, 0.3203125);

        RainGaugeTiltController tilt = be.getTilt();

        float progress = Mth.lerp(partialTick, tilt.prevAnim, tilt.anim);

        // The curve is 0 at progress 0 and 1 and peaks at 1 at 0.5. With direction true, the tilt
        // goes from -30 at progress 0 to 30 at 0.5 and back to -30 at 1, so the bucket swings to
        // the far side and returns.
        float curve = (float)Math.sin(progress * Math.PI);

        // The direction flag only swaps which side is the resting angle and which is the peak.
        float start = tilt.isDirection() ? -30f : 30f;
        float end   = tilt.isDirection() ? 30f : -30f;

        float tiltAngle = Mth.lerp(curve, start, end);

        poseStack.mulPose(Axis.ZP.rotationDegrees(tiltAngle));
        poseStack.translate(-0.546875, -1.09375, -0.3203125);

        dispatcher.renderSingleBlock(
                PMWeatherScoreAddon.BUCKET.get().defaultBlockState(),
                poseStack,
                buffer,
                light,
                overlay
        );

        poseStack.popPose();
    }
}
