// Stand-in for the game's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final int level;
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(int level, Entity entity, MinecraftServer server) {
        this.level = level;
        this.entity = entity;
        this.server = server;
    }

    public boolean m_6761_(int level) {
        return this.level >= level;
    }

    public Entity m_81373_() {
        return entity;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public String getTextName() {
        return entity == null ? "Server" : entity.getScoreboardName();
    }

    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(level, entity, server);
    }

    /**
     * Ignores broadcastToAdmins; the game also tells other operators when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        m_81352_(message.get());
    }

    public void m_81352_(Component message) {
        if (entity == null) {
            server.m_213846_(message);
        } else {
            entity.m_213846_(message);
        }
    }
}
