// Stand-in for the game's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    public Player(MinecraftServer server, String name) {
        super(server, name);
    }

    /**
     * A new profile is built on each call, instead of the player's stored one being returned.
     */
    public GameProfile m_36316_() {
        return new GameProfile(getScoreboardName());
    }
}
