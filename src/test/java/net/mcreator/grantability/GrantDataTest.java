/*
 * Checks that command roots shrink to one lower-case first word, that grants saved in the world
 * folder are read back by a later server run, and that loading NBT skips entries without a UUID,
 * merges duplicate roots and leaves out players whose roots all normalize to nothing. The restart
 * test reuses GrantManagerTest's console harness on one temporary world folder across several
 * runs.
 */
package net.mcreator.grantability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrantDataTest {
    @Test
    void normalizeRootKeepsTheLowerCaseRootOnly() {
        // Expects the leading space and slash dropped and only the first word kept, lower-cased.
        assertEquals("tp", GrantData.normalizeRoot(" /TP @s 0 64 0"));
        assertEquals("say", GrantData.normalizeRoot("Say"));
        // A bare slash and null both give the empty string, which the grant commands reject as an
        // invalid root.
        assertEquals("", GrantData.normalizeRoot("/"));
        assertEquals("", GrantData.normalizeRoot(null));
    }

    @Test
    void grantsOutliveARestart(@TempDir Path world) throws Exception {
        // Each run is a fresh server on the same folder; the first must write
        // data/grantability_data.dat for the later runs to read.
        GrantManagerTest.run(world, "join Steve", "grant Steve say", "grant Steve tp", "stop");
        assertTrue(Files.exists(world.resolve("data/grantability_data.dat")));
        String out = GrantManagerTest.run(world, "join Steve", "grants Steve", "as Steve say hi", "revoke Steve tp");
        GrantManagerTest.assertPrinted(out, "[Server] [Grant] Steve grants: /say, /tp", "[Server] [Steve] hi");
        // A third run shows the revoke of tp from the second run was saved too; the trailing
        // newline stops "/say, /tp" from matching.
        assertTrue(GrantManagerTest.run(world, "join Steve", "grants Steve").contains("[Server] [Grant] Steve grants: /say\n"));
    }

    @Test
    void loadSkipsEntriesWithoutUuidAndMergesAndDropsEmptyPlayers() {
        UUID merged = UUID.randomUUID();
        UUID emptied = UUID.randomUUID();
        ListTag players = new ListTag();
        // No uuid, so this entry is expected to be skipped.
        players.add(player(null, "say"));
        // "/TP", "tp" and "Say" collapse to the set {tp, say}.
        players.add(player(merged, "/TP", "tp", "Say"));
        // Both roots normalize to empty, so this player ends with no grants and is not written
        // back.
        players.add(player(emptied, "/", " "));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("players", players);

        GrantData data = GrantData.load(tag);
        assertEquals(Set.of("tp", "say"), data.getGrants(merged));
        assertEquals(Set.of(), data.getGrants(emptied));
        CompoundTag saved = data.m_7176_(new CompoundTag());
        // 10 is the compound tag type, so this counts saved player entries; only the merged player
        // remains.
        assertEquals(1, saved.m_128437_("players", 10).size());
    }

    private static CompoundTag player(UUID uuid, String... roots) {
        CompoundTag player = new CompoundTag();
        if (uuid != null) {
            player.m_128362_("uuid", uuid);
        }
        ListTag grants = new ListTag();
        for (String root : roots) {
            grants.add(StringTag.m_129297_(root));
        }
        player.m_128365_("grants", grants);
        return player;
    }
}
