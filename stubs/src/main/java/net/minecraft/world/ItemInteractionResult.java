// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS, PASS_TO_DEFAULT_BLOCK_INTERACTION;
    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            default -> InteractionResult.PASS;
        };
    }
}
