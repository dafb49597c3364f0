// Stand-in for Minecraft's Minecraft: the client singleton; as an Executor it queues tasks for the client thread.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

import org.apache.logging.log4j.LogManager;

public class Minecraft implements Executor {
    private static volatile Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public Screen screen;
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile ResourceManager resourceManager = ResourceManager.Empty.INSTANCE;
    private volatile ClientPacketListener connection;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public ClientPacketListener getConnection() { return connection; }
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public void setResourceManager(ResourceManager resources) { resourceManager = resources; }
    public LanguageManager getLanguageManager() { return languageManager; }

    // Screens are laid out for a 854x480 window at GUI scale 2.
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public void schedule(Runnable task) { tasks.add(task); }

    public boolean hasTasks() { return !tasks.isEmpty(); }

    // Runs the queued tasks, including those they queue, on the calling (client) thread.
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException failure) {
                LogManager.getLogger().error("Error executing task on Client", failure);
            }
        }
    }

    // New resources from the class path and <game dir>/resourcepacks, then the language anew.
    public void reloadResourcePacks() {
        resourceManager = new MultiPackResourceManager(gameDirectory.toPath().resolve("resourcepacks"));
        languageManager.onResourceManagerReload(resourceManager);
    }

    // Connects to the server as the player, who gets its tags and command tree.
    public ClientPacketListener joinWorld(IntegratedServer server) {
        ClientPacketListener listener = new ClientPacketListener(server::handle, server.registryAccess());
        connection = listener;
        server.connect(listener);
        return listener;
    }

    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(427, 240);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        graphics.renderDeferredElements();
        return graphics;
    }
}
