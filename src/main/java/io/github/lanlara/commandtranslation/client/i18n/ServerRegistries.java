/*
 * Streams every registry held by the client's current server connection, and returns an empty
 * stream when there is no connection.
 */
package io.github.lanlara.commandtranslation.client.i18n;

import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;

public final class ServerRegistries {
    private ServerRegistries() {}

    public static Stream<Registry<?>> stream() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // With no connection there are no server registries, so callers get an empty stream
        // instead of null.
        return connection == null ? Stream.empty()
                : connection.registryAccess().registries().map(RegistryAccess.RegistryEntry::value);
    }
}
