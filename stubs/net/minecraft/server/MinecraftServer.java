// Stand-in for the game's MinecraftServer.
package net.minecraft.server;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final PrintStream out;
    private final Commands commands;

    public MinecraftServer(Path worldFolder, PrintStream out) {
        this.overworld = new ServerLevel(worldFolder);
        this.out = out;
        this.commands = new Commands();
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Commands m_129892_() {
        return commands;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(4, null, this);
    }

    public void m_213846_(Component message) {
        print("Server", message);
    }

    public void print(String who, Component message) {
        out.println("[" + who + "] " + message.getString());
    }

    /**
     * Stopping here only saves the overworld's data storage, while the game's server also saves
     * players and chunks and shuts down.
     */
    public void stop() throws IOException {
        overworld.m_8895_().save();
    }
}
