// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_BIT = Holder.direct(vanilla("block.note_block.bit"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(vanilla("block.note_block.pling"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(vanilla("ui.button.click"));
    public static final SoundEvent STONE_BUTTON_CLICK_ON = vanilla("block.stone_button.click_on");
    private static SoundEvent vanilla(String name) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name)); }
}
