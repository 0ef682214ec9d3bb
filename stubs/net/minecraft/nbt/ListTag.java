// Stand-in for the game's ListTag (type 9).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public int size() {
        return tags.size();
    }

    /**
     * Takes mixed tag types; the game's list rejects them.
     */
    public boolean add(Tag tag) {
        return tags.add(tag);
    }

    public int getElementType() {
        return tags.isEmpty() ? 0 : tags.get(0).getId();
    }

    public CompoundTag m_128728_(int index) {
        return tags.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128778_(int index) {
        return tags.get(index) instanceof StringTag tag ? tag.value() : "";
    }

    @Override
    public int getId() {
        return 9;
    }
}
