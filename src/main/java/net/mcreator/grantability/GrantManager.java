/*
 * Lets operators grant single top-level commands to non-operator players and makes those grants
 * take effect. Five level-2 commands edit GrantData, and after each real change refreshCommands
 * updates the affected player's command list. Grants work in two ways. At registration, each
 * non-protected node's requirement is wrapped to also accept grant holders. onCommand also re-runs
 * a granted command at level 4 once every top-level command it reaches is granted or already
 * usable. Protected roots can never be granted.
 */
package net.mcreator.grantability;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "grantability", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GrantManager {

    /**
     * Roots of this class's own commands. They are excluded from suggestions, grants, tree
     * patching and the re-run in onCommand.
     */
    private static final Set<String> PROTECTED_ROOTS = Set.of("grant", "revoke", "grants", "grantall", "revokeall");
    /**
     * Set while onCommand re-dispatches a command, so any CommandEvent raised by that nested run
     * returns early instead of being handled again.
     */
    private static final ThreadLocal<Boolean> BYPASSING = ThreadLocal.withInitial(() -> false);
    /**
     * Identity-keyed record of nodes already wrapped, with their original requirement. It stops a
     * node that is reached again from being wrapped a second time.
     */
    private static final Map<CommandNode<CommandSourceStack>, Predicate<CommandSourceStack>> ORIGINAL_REQUIREMENTS = new IdentityHashMap<>();
    // Brigadier keeps a node's requirement in a private final field, so it is swapped via reflection.
    private static final Field REQUIREMENT_FIELD = findRequirementField();
    /**
     * Suggests every top-level command name except the protected ones, sorted alphabetically.
     */
    private static final SuggestionProvider<CommandSourceStack> ROOT_COMMAND_SUGGESTIONS = (context, builder) -> {
        List<String> roots = new ArrayList<>();
        for (CommandNode<CommandSourceStack> child : context.getSource().m_81377_().m_129892_().m_82094_().getRoot().getChildren()) {
            String name = GrantData.normalizeRoot(child.getName());
            if (!name.isEmpty() && !PROTECTED_ROOTS.contains(name)) {
                roots.add(name);
            }
        }
        roots.sort(Comparator.naturalOrder());
        return SharedSuggestionProvider.m_82970_(roots, builder);
    };

    private GrantManager() {
    }

    /**
     * LOWEST priority, so commands added by other listeners of this event are already in the tree
     * when patchGrantableCommandTree wraps them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The command argument is a single word, so only a root such as tp can be granted, never a
        // full command line.
        event.getDispatcher().register(Commands.m_82127_("grant").requires(source -> source.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS).executes(GrantManager::runGrant))));
        event.getDispatcher().register(Commands.m_82127_("revoke").requires(source -> source.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS).executes(GrantManager::runRevoke))));
        event.getDispatcher().register(Commands.m_82127_("grants").requires(source -> source.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(GrantManager::runGrants)));
        event.getDispatcher().register(Commands.m_82127_("grantall").requires(source -> source.m_6761_(2)).then(Commands.m_82129_("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS).executes(GrantManager::runGrantAll)));
        event.getDispatcher().register(Commands.m_82127_("revokeall").requires(source -> source.m_6761_(2)).then(Commands.m_82129_("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS).executes(GrantManager::runRevokeAll)));
        // Runs after the five registrations above, whose roots are protected and therefore left
        // unwrapped.
        patchGrantableCommandTree(event.getDispatcher().getRoot());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Refreshing at login makes grants stored in earlier sessions show up in the player's
            // command list.
            refreshCommands(player);
        }
    }

    private static int runGrant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));
        // Guards against a root that normalizes to empty.
        if (root.isEmpty()) {
            context.getSource().m_81352_(errorMessage("Invalid command root."));
            return 0;
        }
        if (PROTECTED_ROOTS.contains(root)) {
            context.getSource().m_81352_(errorMessage("That command root is protected and cannot be granted."));
            return 0;
        }

        GrantData data = GrantData.get(context.getSource().m_81377_());
        boolean added = data.addGrant(target.m_20148_(), root);
        if (added) {
            context.getSource().m_288197_(() -> successMessage("Granted /" + root + " to " + target.m_36316_().getName() + "."), true);
            target.m_213846_(infoMessage("You were granted access to /" + root + "."));
            // The command list is refreshed only when the grant set actually changed.
            refreshCommands(target);
        } else {
            // A repeated grant still returns 1; only invalid or protected roots return 0.
            context.getSource().m_288197_(() -> infoMessage(target.m_36316_().getName() + " already has /" + root + "."), true);
        }
        return 1;
    }

    private static int runRevoke(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        // There is no empty or protected check here. Such a root is never stored, so removeGrant
        // returns false and the "did not have" message is sent.
        String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));

        GrantData data = GrantData.get(context.getSource().m_81377_());
        boolean removed = data.removeGrant(target.m_20148_(), root);
        if (removed) {
            context.getSource().m_288197_(() -> successMessage("Revoked /" + root + " from " + target.m_36316_().getName() + "."), true);
            target.m_213846_(infoMessage("Your access to /" + root + " was revoked."));
            refreshCommands(target);
        } else {
            context.getSource().m_288197_(() -> infoMessage(target.m_36316_().getName() + " did not have /" + root + "."), true);
        }
        return 1;
    }

    private static int runGrants(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        // Copied because getGrants returns an unmodifiable live view, which cannot be sorted.
        Set<String> grants = new HashSet<>(GrantData.get(context.getSource().m_81377_()).getGrants(target.m_20148_()));
        if (grants.isEmpty()) {
            context.getSource().m_288197_(() -> infoMessage(target.m_36316_().getName() + " has no granted command roots."), false);
            return 1;
        }

        List<String> sorted = new ArrayList<>(grants);
        sorted.sort(Comparator.naturalOrder());
        // Example: grants {tp, give} print as "<name> grants: /give, /tp".
        context.getSource().m_288197_(() -> infoMessage(target.m_36316_().getName() + " grants: /" + String.join(", /", sorted)), false);
        return 1;
    }

    private static int runGrantAll(CommandContext<CommandSourceStack> context) {
        String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));
        if (root.isEmpty()) {
            context.getSource().m_81352_(errorMessage("Invalid command root."));
            return 0;
        }
        if (PROTECTED_ROOTS.contains(root)) {
            context.getSource().m_81352_(errorMessage("That command root is protected and cannot be granted."));
            return 0;
        }

        GrantData data = GrantData.get(context.getSource().m_81377_());
        int added = 0;
        int alreadyHad = 0;
        // Only players in the server's current player list are affected; players who are not
        // online get nothing from this command.
        for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
            if (data.addGrant(player.m_20148_(), root)) {
                added++;
                player.m_213846_(infoMessage("You were granted access to /" + root + "."));
                refreshCommands(player);
            } else {
                alreadyHad++;
            }
        }

        // Example: with three players online and one already holding the root, this reports 2
        // granted and 1 already had it.
        String message = "Granted /" + root + " to " + added + " online players, " + alreadyHad + " already had it.";
        context.getSource().m_288197_(() -> successMessage(message), true);
        return 1;
    }

    private static int runRevokeAll(CommandContext<CommandSourceStack> context) {
        String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));
        GrantData data = GrantData.get(context.getSource().m_81377_());

        int removed = 0;
        int didNotHave = 0;
        for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
            if (data.removeGrant(player.m_20148_(), root)) {
                removed++;
                player.m_213846_(infoMessage("Your access to /" + root + " was revoked."));
                refreshCommands(player);
            } else {
                didNotHave++;
            }
        }

        String message = "Revoked /" + root + " from " + removed + " online players, " + didNotHave + " did not have it.";
        context.getSource().m_288197_(() -> successMessage(message), true);
        return 1;
    }

    // Re-runs a granted command from a non-op player with elevated permission and cancels the original.
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // The nested dispatch below runs with BYPASSING set, so its own event passes through
        // untouched.
        if (Boolean.TRUE.equals(BYPASSING.get())) {
            return;
        }

        CommandSourceStack source = event.getParseResults().getContext().getSource();
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            return;
        }

        // Sources at level 2 already meet the original requirements and run commands the normal
        // way.
        if (source.m_6761_(2)) {
            return;
        }

        // Only the first word of the raw input decides the grant. The full command is checked
        // later against the parsed tree.
        String raw = event.getParseResults().getReader().getString();
        String root = GrantData.normalizeRoot(raw);
        if (root.isEmpty() || PROTECTED_ROOTS.contains(root)) {
            return;
        }

        GrantData data = GrantData.get(source.m_81377_());
        if (!data.hasGrant(player.m_20148_(), root)) {
            return;
        }

        // One leading slash is stripped before the command is dispatched again.
        String commandToRun = raw.startsWith("/") ? raw.substring(1) : raw;
        CommandSourceStack elevated = source.m_81325_(4);
        CommandDispatcher<CommandSourceStack> dispatcher = source.m_81377_().m_129892_().m_82094_();
        // Parsing with the elevated source lets permission-gated nodes resolve. The check that
        // follows can then see every top-level command the input reaches, including ones reached
        // through redirects.
        ParseResults<CommandSourceStack> parsed = dispatcher.parse(commandToRun, elevated);
        // If any reached top-level command is neither granted nor usable by the original source,
        // the event is left alone and the command proceeds with the player's own permission.
        if (!reachesOnlyPermittedRoots(parsed.getContext(), dispatcher.getRoot(), source, player, data, root)) {
            return;
        }
        // BYPASSING is reset in finally, so an exception from the command cannot leave later
        // commands on this thread skipping onCommand.
        try {
            BYPASSING.set(true);
            source.m_81377_().m_129892_().m_230957_(elevated, commandToRun);
            // Cancelling stops the original, unelevated run, so the command executes only once.
            event.setCanceled(true);
        } finally {
            BYPASSING.set(false);
        }
    }

    private static boolean reachesOnlyPermittedRoots(CommandContextBuilder<CommandSourceStack> context, CommandNode<CommandSourceStack> rootNode, CommandSourceStack source, ServerPlayer player, GrantData data, String root) {
        for (CommandContextBuilder<CommandSourceStack> current = context; current != null; current = current.getChild()) {
            for (ParsedCommandNode<CommandSourceStack> parsedNode : current.getNodes()) {
                CommandNode<CommandSourceStack> node = parsedNode.getNode();
                // The identity comparison counts a node only if it is the root's own child of that
                // name. Deeper literals or arguments that share a top-level name are skipped.
                if (rootNode.getChild(node.getName()) != node) {
                    continue;
                }
                String name = GrantData.normalizeRoot(node.getName());
                // A protected name never counts as granted, so it passes only through canUse
                // against the player's own source.
                boolean granted = !PROTECTED_ROOTS.contains(name) && (name.equals(root) || data.hasGrant(player.m_20148_(), name));
                // canUse evaluates the requirement as wrapped by patchNodeRecursive, so grants are
                // consulted there too.
                if (!granted && !node.canUse(source)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the root's direct children define grantable roots. Each child's normalized name becomes
     * the grant key checked at every node below it.
     */
    private static void patchGrantableCommandTree(CommandNode<CommandSourceStack> rootNode) {
        for (CommandNode<CommandSourceStack> child : rootNode.getChildren()) {
            String root = GrantData.normalizeRoot(child.getName());
            if (root.isEmpty() || PROTECTED_ROOTS.contains(root)) {
                continue;
            }
            patchNodeRecursive(child, root);
        }
    }

    private static void patchNodeRecursive(CommandNode<CommandSourceStack> node, String root) {
        Predicate<CommandSourceStack> original = getRequirement(node);
        // A node with no readable requirement, or one already recorded, keeps its current
        // predicate. Otherwise the new predicate accepts anyone the original accepted plus any
        // player holding the root.
        if (original != null && !ORIGINAL_REQUIREMENTS.containsKey(node)) {
            ORIGINAL_REQUIREMENTS.put(node, original);
            setRequirement(node, source -> original.test(source) || hasGrantedAccess(source, root));
        }

        // Descends through getChildren only, so every literal and argument under the root gets the
        // same check; redirect targets are not followed.
        for (CommandNode<CommandSourceStack> child : node.getChildren()) {
            patchNodeRecursive(child, root);
        }
    }

    /**
     * Only player sources can hold grants. Non-player sources, and sources without a server, fall
     * back to the original requirement.
     */
    private static boolean hasGrantedAccess(CommandSourceStack source, String root) {
        if (source == null || source.m_81377_() == null) {
            return false;
        }
        if (source.m_81373_() instanceof ServerPlayer player) {
            return GrantData.get(source.m_81377_()).hasGrant(player.m_20148_(), root);
        }
        return false;
    }

    private static Predicate<CommandSourceStack> getRequirement(CommandNode<CommandSourceStack> node) {
        // When the field was not found, patching does nothing and nodes keep their original
        // requirements.
        if (REQUIREMENT_FIELD == null) {
            return null;
        }
        try {
            return (Predicate<CommandSourceStack>) REQUIREMENT_FIELD.get(node);
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    private static void setRequirement(CommandNode<CommandSourceStack> node, Predicate<CommandSourceStack> requirement) {
        if (REQUIREMENT_FIELD == null) {
            return;
        }
        try {
            REQUIREMENT_FIELD.set(node, requirement);
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Returns null when CommandNode has no field named requirement, which turns getRequirement and
     * setRequirement into no-ops.
     */
    private static Field findRequirementField() {
        try {
            Field field = CommandNode.class.getDeclaredField("requirement");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException ignored) {
            return null;
        }
    }

    /**
     * The null check skips the refresh when m_20194_ gives no server.
     */
    private static void refreshCommands(ServerPlayer player) {
        if (player.m_20194_() != null) {
            player.m_20194_().m_129892_().m_82095_(player);
        }
    }

    /**
     * Builds the dark gray bracketed, bold aqua "Grant" prefix. successMessage, errorMessage and
     * infoMessage put it before green, red and yellow text respectively.
     */
    private static MutableComponent prefix() {
        return Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_("Grant").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("] ").m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static MutableComponent successMessage(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GREEN));
    }

    private static MutableComponent errorMessage(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.RED));
    }

    private static MutableComponent infoMessage(String text) {
        return prefix().m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW));
    }
}
