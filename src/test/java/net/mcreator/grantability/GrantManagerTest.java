/*
 * Drives a whole server through scripted console lines and checks the chat it prints, where each
 * printed line starts with its receiver's name, [Server] for the console. The tests cover granting
 * and revoking one root for one player or for everyone online, listing grants, running granted
 * commands with raised permission, execute chains that need every root they reach, the command
 * list sent to the player, and root suggestions. run and assertPrinted are also used by
 * GrantDataTest.
 */
package net.mcreator.grantability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrantManagerTest {
    @TempDir
    Path world;

    /**
     * Runs one server session on the given folder with the lines as console input and returns all
     * it printed; a session ends at a "stop" line or at the end of input.
     */
    static String run(Path world, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(world, new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Only checks that each text appears somewhere, not their order; the text doubles as the
     * failure message, and a multi-line text still checks order inside itself.
     */
    static void assertPrinted(String out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), line);
        }
    }

    @Test
    void grantTellsBothSidesAndRefusesMistakes() throws Exception {
        // In order: a first grant, a duplicate, the protected root grants, a slash that normalizes
        // to nothing, and Bob, who never joined.
        String out = run(world, "join Steve", "grant Steve say", "grant Steve say", "grant Steve grants", "grant Steve /", "grant Bob say");
        // A successful grant tells the console and the player, then resends the player's command
        // list, now with say.
        assertPrinted(out, "[Server] [Grant] Granted /say to Steve.\n[Steve] [Grant] You were granted access to /say.\n[Steve] commands: say\n", "[Server] [Grant] Steve already has /say.", "[Server] [Grant] That command root is protected and cannot be granted.", "[Server] [Grant] Invalid command root.", "[Server] No player was found");
    }

    @Test
    void revokeRemovesOnceThenSaysTheRootIsMissing() throws Exception {
        // The second revoke finds nothing to remove.
        String out = run(world, "join Steve", "grant Steve say", "revoke Steve say", "revoke Steve say");
        assertPrinted(out, "[Server] [Grant] Revoked /say from Steve.\n[Steve] [Grant] Your access to /say was revoked.\n[Steve] commands: \n", "[Server] [Grant] Steve did not have /say.");
    }

    @Test
    void grantsListsRootsSortedOrNone() throws Exception {
        // say is granted before execute, yet the listing is expected sorted.
        String out = run(world, "join Steve", "join Alex", "grant Steve say", "grant Steve execute", "grants Steve", "grants Alex");
        assertPrinted(out, "[Server] [Grant] Steve grants: /execute, /say", "[Server] [Grant] Alex has no granted command roots.");
    }

    @Test
    void grantAllReachesOnlyOnlinePlayers() throws Exception {
        // Bob leaves before grantall, so he is neither counted nor granted; Steve already has say
        // and Alex is the one newly granted, hence one of each.
        String out = run(world, "join Steve", "join Alex", "join Bob", "grant Steve say", "leave Bob", "grantall say", "grantall revoke", "grantall /", "join Bob", "grants Bob");
        assertPrinted(out, "[Alex] [Grant] You were granted access to /say.", "[Server] [Grant] Granted /say to 1 online players, 1 already had it.", "[Server] [Grant] That command root is protected and cannot be granted.", "[Server] [Grant] Invalid command root.", "[Server] [Grant] Bob has no granted command roots.");
    }

    @Test
    void revokeAllReachesOnlyOnlinePlayers() throws Exception {
        // Bob is offline during revokeall and keeps /say, as shown after he rejoins.
        String out = run(world, "join Steve", "join Alex", "join Bob", "grant Steve say", "grant Bob say", "leave Bob", "revokeall say", "join Bob", "grants Bob");
        assertPrinted(out, "[Steve] [Grant] Your access to /say was revoked.", "[Server] [Grant] Revoked /say from 1 online players, 1 did not have it.", "[Server] [Grant] Bob grants: /say");
    }

    @Test
    void grantedCommandRunsElevatedAndUngrantedFails() throws Exception {
        // Steve's first say fails for lack of permission; after the grant his say reaches both
        // players and the console.
        String out = run(world, "join Steve", "join Alex", "as Steve say before", "grant Steve say", "as Steve say after");
        assertPrinted(out, "[Steve] Unknown or incomplete command");
        assertFalse(out.contains("before"));
        assertPrinted(out, "[Steve] [Steve] after\n[Alex] [Steve] after\n[Server] [Steve] after\n");
    }

    @Test
    void executeRunNeedsEveryRootItReaches() throws Exception {
        // Steve holds only execute, so execute run say and execute run grant both fail; once he
        // also has say, execute run say works. The last line runs from the console, which needs no
        // grant.
        String out = run(world, "join Steve", "join Alex", "grant Steve execute", "as Steve execute run say alone", "as Steve execute run grant Alex tp", "grants Alex",
                "grant Steve say", "as Steve execute run say both", "execute run grant Alex say");
        assertFalse(out.contains("alone"));
        assertPrinted(out, "[Server] [Grant] Alex has no granted command roots.", "[Alex] [Steve] both", "[Server] [Grant] Granted /say to Alex.");
    }

    @Test
    void commandListFollowsGrantsAndLogin() throws Exception {
        String out = run(world, "join Steve", "grant Steve say", "revoke Steve say", "grant Steve say", "leave Steve", "join Steve");
        // Only Steve's command-list lines, in the order they were sent.
        List<String> lists = out.lines().filter(line -> line.startsWith("[Steve] commands:")).toList();
        // One list per event: join, grant, revoke, grant and the rejoin; leaving sends none.
        assertEquals(List.of("[Steve] commands: ", "[Steve] commands: say", "[Steve] commands: ", "[Steve] commands: say", "[Steve] commands: say"), lists);
    }

    @Test
    void suggestsUnprotectedRootsSorted() throws Exception {
        // Asks for a root after a typed "s", for an empty root argument, and for a partial command
        // name.
        String out = run(world, "join Steve", "suggest grant Steve s", "suggest grant Steve ", "suggest gr");
        // Earlier output comes from the joins, so only the tail is compared; roots come sorted
        // with protected ones left out, while command names follow the dispatcher's child order.
        assertTrue(out.endsWith("say\nexecute, say\ngrant, grants, grantall\n"));
    }
}
