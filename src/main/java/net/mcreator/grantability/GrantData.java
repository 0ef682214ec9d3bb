/*
 * Keeps a per-player set of granted command roots and stores it as saved data. Every entry point
 * runs roots through normalizeRoot, so "/TP @p" and "tp" name the same grant. load and the m_7176_
 * override mirror each other: a "players" list whose entries hold a "uuid" and a "grants" list of
 * strings. A player is kept only while their set is non-empty.
 */
package net.mcreator.grantability;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class GrantData extends SavedData {

    private static final String DATA_NAME = "grantability_data";
    private final Map<UUID, Set<String>> grants = new HashMap<>();

    public static GrantData load(CompoundTag tag) {
        GrantData data = new GrantData();
        ListTag players = tag.m_128437_("players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag playerTag = players.m_128728_(i);
            // Entries with no uuid are skipped rather than failing the whole load.
            if (!playerTag.m_128403_("uuid")) {
                continue;
            }
            UUID uuid = playerTag.m_128342_("uuid");
            ListTag grantList = playerTag.m_128437_("grants", 8);
            Set<String> roots = new HashSet<>();
            for (int j = 0; j < grantList.size(); j++) {
                // Stored roots are normalized again, so an entry saved with a different case or a
                // leading slash still matches later lookups. Entries that normalize to empty are
                // dropped.
                String root = normalizeRoot(grantList.m_128778_(j));
                if (!root.isEmpty()) {
                    roots.add(root);
                }
            }

            if (!roots.isEmpty()) {
                data.grants.put(uuid, roots);
            }
        }

        return data;
    }

    public static GrantData get(MinecraftServer server) {
        // Loads the saved data named DATA_NAME through load when it exists, otherwise starts from
        // a new empty instance.
        return server.m_129783_().m_8895_().m_164861_(GrantData::load, GrantData::new, DATA_NAME);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        for (Map.Entry<UUID, Set<String>> entry : grants.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("uuid", entry.getKey());
            ListTag grantList = new ListTag();
            for (String root : entry.getValue()) {
                grantList.add(StringTag.m_129297_(root));
            }
            playerTag.m_128365_("grants", grantList);
            players.add(playerTag);
        }
        tag.m_128365_("players", players);
        return tag;
    }

    public boolean addGrant(UUID playerId, String commandRoot) {
        String normalized = normalizeRoot(commandRoot);
        if (normalized.isEmpty()) {
            return false;
        }
        // The set is created only after the empty check, so a rejected root never leaves an empty
        // set behind.
        Set<String> roots = this.grants.computeIfAbsent(playerId, ignored -> new HashSet<>());
        boolean changed = roots.add(normalized);
        // m_77762_ runs only on a real change, so granting an existing root again does not flag
        // the data.
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public boolean removeGrant(UUID playerId, String commandRoot) {
        String normalized = normalizeRoot(commandRoot);
        Set<String> roots = this.grants.get(playerId);
        if (roots == null) {
            return false;
        }
        boolean changed = roots.remove(normalized);
        // Removing the player once the set empties keeps stored sets non-empty. An empty or
        // unknown root simply returns false.
        if (roots.isEmpty()) {
            this.grants.remove(playerId);
        }
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public boolean hasGrant(UUID playerId, String commandRoot) {
        String normalized = normalizeRoot(commandRoot);
        Set<String> roots = this.grants.get(playerId);
        return roots != null && roots.contains(normalized);
    }

    public Set<String> getGrants(UUID playerId) {
        Set<String> roots = this.grants.get(playerId);
        if (roots == null) {
            return Collections.emptySet();
        }
        // This is a read-only view of the live set, not a copy, so it reflects later changes.
        // runGrants copies it before sorting.
        return Collections.unmodifiableSet(roots);
    }

    public static String normalizeRoot(String raw) {
        if (raw == null) {
            return "";
        }
        String trimmed = raw.trim();
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        int space = trimmed.indexOf(' ');
        if (space >= 0) {
            trimmed = trimmed.substring(0, space);
        }
        return trimmed.trim().toLowerCase(Locale.ROOT);
    }
}
