// Stand-in for the game's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(MinecraftServer server, String name) {
        super(server, name);
    }

    /**
     * Always permission level 0 here, where the game uses the player's op level.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(0, this, m_20194_());
    }
}
