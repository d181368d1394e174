// Stand-in (Minecraft 1.21.1; prints each model drawn with where the pose puts it): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Matrix4f m = poseStack.last().pose();
        Vector3f t = m.getTranslation(new Vector3f()), r = m.getEulerAnglesZYX(new Vector3f());
        System.out.printf("[render] model %s at (%.2f, %.2f, %.2f) rotation (%.1f, %.1f, %.1f) light %d%n",
                BuiltInRegistries.BLOCK.getKey(state.getBlock()), t.x, t.y, t.z,
                Math.toDegrees(r.x), Math.toDegrees(r.y), Math.toDegrees(r.z), packedLight);
    }
}
