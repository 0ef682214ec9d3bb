// Stand-in for the game's CompoundTag (type 10).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new HashMap<>();

    public void m_128365_(String key, Tag tag) {
        tags.put(key, tag);
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && list.getElementType() == type ? list : new ListTag();
    }

    public void m_128362_(String key, UUID uuid) {
        tags.put(key, uuid);
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof UUID;
    }

    public UUID m_128342_(String key) {
        return (UUID) tags.get(key);
    }

    @Override
    public int getId() {
        return 10;
    }
}
