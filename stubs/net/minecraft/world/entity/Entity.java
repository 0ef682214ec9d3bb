// Stand-in for the game's Entity; its UUID comes from its name, offline-mode style.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class Entity {
    private final MinecraftServer server;
    private final String name;

    public Entity(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    /**
     * The UUID is derived from the name on each call, where the game's entity keeps a stored UUID.
     */
    public UUID m_20148_() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public void m_213846_(Component message) {
        server.print(name, message);
    }
}
