// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        public Font getFont() { return Minecraft.getInstance().font; }
    }
}
