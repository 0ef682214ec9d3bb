// Stand-in for the game's NBT Tag.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int getId();
}
