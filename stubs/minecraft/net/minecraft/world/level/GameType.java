// Stand-in for Minecraft's GameType: the four game modes.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    public static GameType byName(String name) {
        for (GameType type : values()) if (type.getName().equals(name)) return type;
        return null;
    }
}
