// Stand-in (NeoForge 21.1): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);
}
