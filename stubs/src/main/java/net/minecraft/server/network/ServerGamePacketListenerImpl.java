// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.server.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The server end of the player's connection; what it sends reaches the receiver the client set (none: dropped). */
public class ServerGamePacketListenerImpl {
    public Consumer<Object> receiver;

    /** Sends a payload through its registered StreamCodec, as over the wire. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.ClientPayload<?> p = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        if (p == null) throw new IllegalStateException("Unknown payload type " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec) p.codec()).encode(buf, payload);
        Object decoded = p.codec().decode(buf);
        if (receiver != null) receiver.accept(decoded);
    }
    /** Sends a vanilla packet object as it is. */
    public void send(Object packet) { if (receiver != null) receiver.accept(packet); }
}
