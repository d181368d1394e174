// Stand-in (Minecraft 1.21.1; an integrated client: a mirror of the server's overworld, a local player, the open screen): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * An integrated client that mirrors one server level. joinWorld copies the level's block entities
 * and routes the server player's packets to handle. Each tick then copies the game time, the
 * player's position and the open menu's data slots straight from the server objects, where the
 * game would receive them as packets, and then renders one frame.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private ServerPlayer serverPlayer;
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;

    public static Minecraft getInstance() { return INSTANCE; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        // The screen always gets a fixed 480 by 270 size, where the game uses the window's
        // GUI-scaled size. Closing the screen while no level is loaded opens no title screen here,
        // unlike the game.
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        System.out.println("[client] screen " + (screen == null ? "closed" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
    }

    /** Joins the server's level as this player: mirrors its block entities and receives its packets. */
    public void joinWorld(ServerLevel serverLevel, ServerPlayer sp) {
        serverPlayer = sp;
        level = new ClientLevel(serverLevel.dimension());
        player = new LocalPlayer(level, sp.getScoreboardName());
        level.players().add(player);
        sp.connection.receiver = this::handle;
        syncFrom(serverLevel);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        for (BlockPos pos : serverLevel.blockEntities().keySet()) mirrorBlock(serverLevel, pos);
    }
    public void disconnect() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        soundManager.stop();
        if (serverPlayer != null) serverPlayer.connection.receiver = null;
        level = null; player = null; serverPlayer = null;
    }

    /** What chunk loading does for one block: the block and its block entity's update tag. */
    public void mirrorBlock(ServerLevel serverLevel, BlockPos pos) {
        if (level == null) return;
        level.setBlock(pos, serverLevel.getBlockState(pos), 3);
        BlockEntity from = serverLevel.getBlockEntity(pos), to = level.getBlockEntity(pos);
        if (from != null && to != null) to.handleUpdateTag(from.getUpdateTag(HolderLookup.Provider.EMPTY), HolderLookup.Provider.EMPTY);
    }
    private void syncFrom(ServerLevel serverLevel) {
        level.setTimes(serverLevel.getGameTime(), serverLevel.getDayTime());
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.setYRot(serverPlayer.getYRot());
        level.setBiome(serverLevel.getBiome(BlockPos.ZERO));
    }

    /** One client tick: Pre event, times and player from the server, menu data slots, screen, level, sounds, Post event. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null && serverPlayer != null) {
            syncFrom(serverPlayer.serverLevel());
            if (player.containerMenu != null && serverPlayer.containerMenu != null) player.containerMenu.copyDataSlotsFrom(serverPlayer.containerMenu);
            level.tick();
        }
        if (screen != null) screen.tick();
        soundManager.tick(false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        renderFrame();
    }

    /** The fog of the last frame: near, far, red, green, blue. */
    public final float[] lastFog = new float[5];

    /** One frame after each tick: the fog events, then the open screen (into an image nobody shows). */
    private void renderFrame() {
        if (level == null) return;
        var fog = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ViewportEvent.RenderFog(0f, 192f));
        var color = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ViewportEvent.ComputeFogColor(0.7f, 0.8f, 1f));
        // As in the game, the event's plane distances apply only when a listener cancels it.
        lastFog[0] = fog.isCanceled() ? fog.getNearPlaneDistance() : 0f;
        lastFog[1] = fog.isCanceled() ? fog.getFarPlaneDistance() : 192f;
        lastFog[2] = color.getRed(); lastFog[3] = color.getGreen(); lastFog[4] = color.getBlue();
        // The mouse is always placed at the centre and the partial tick is always zero. A frame
        // follows each tick here, unlike the game's own frame loop, which can draw several frames
        // or none between ticks.
        if (screen != null) screen.render(new net.minecraft.client.gui.GuiGraphics(this, frame), GUI_WIDTH / 2, GUI_HEIGHT / 2, 0f);
    }
    private final java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(GUI_WIDTH, GUI_HEIGHT, java.awt.image.BufferedImage.TYPE_INT_ARGB);

    void handle(Object packet) {
        switch (packet) {
            case ClientboundBlockEntityDataPacket p -> {
                BlockEntity be = level.getBlockEntity(p.getPos());
                if (be != null && be.getType() == p.getType()) be.onDataPacket(null, p, HolderLookup.Provider.EMPTY);
            }
            case ClientboundOpenScreenPacket p -> {
                AbstractContainerMenu menu = p.type().create(p.containerId(), player.getInventory(), new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(p.extraData())));
                player.containerMenu = menu;
                menu.copyDataSlotsFrom(serverPlayer.containerMenu);
                Screen s = MenuScreens.create(menu, player.getInventory(), p.title());
                if (s != null) setScreen(s);
            }
            case CustomPacketPayload payload -> handlePayload(payload);
            default -> System.out.println("[client] unhandled packet " + packet);
        }
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handlePayload(CustomPacketPayload payload) {
        PayloadRegistrar.ClientPayload p = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        p.handler().handle(payload, new IPayloadContext() {
            // Queued work runs at once on the calling thread, where NeoForge would hand it to the
            // main thread.
            public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
        });
    }
    public void closeServerMenu() { if (serverPlayer != null) serverPlayer.closeContainer(); }
}
