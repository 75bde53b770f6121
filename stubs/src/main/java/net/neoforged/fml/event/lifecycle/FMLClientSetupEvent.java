// Stand-in for NeoForge/FML 21.1: client setup; work queued here runs after the event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        queued.add(work);
        // The future completes at once, before the work runs, unlike the loader's, which completes
        // after the queued work.
        return CompletableFuture.completedFuture(null);
    }

    public List<Runnable> getQueuedWork() {
        return queued;
    }
}
