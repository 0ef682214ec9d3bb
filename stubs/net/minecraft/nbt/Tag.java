// Stand-in for the game's NBT Tag: a value in saved data, with its type id.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int getId();
}
