// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS, CONSUME, SKIP_DEFAULT_BLOCK_INTERACTION, PASS_TO_DEFAULT_BLOCK_INTERACTION, FAIL;
    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            case CONSUME -> InteractionResult.CONSUME;
            case FAIL -> InteractionResult.FAIL;
            default -> InteractionResult.PASS;
        };
    }
}
