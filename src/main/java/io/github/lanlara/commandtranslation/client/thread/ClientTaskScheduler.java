package io.github.lanlara.commandtranslation.client.thread;

import net.minecraft.client.Minecraft;

/** Runs work later on the client thread, never inline. */
public final class ClientTaskScheduler {
    private ClientTaskScheduler() {
    }

    public static void enqueue(Runnable task) {
        Minecraft.getInstance().schedule(task);
    }
}
