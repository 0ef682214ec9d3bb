// Stand-in for the game's Commands, with its own say and execute.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.stream.Collectors;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("say").requires(source -> source.m_6761_(2)).then(m_82129_("message", StringArgumentType.greedyString()).executes(Commands::say)));
        dispatcher.register(m_82127_("execute").requires(source -> source.m_6761_(2)).then(m_82127_("run").redirect(dispatcher.getRoot())));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static ArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    public static <T> ArgumentBuilder<CommandSourceStack> m_82129_(String name, ArgumentType<T> type) {
        return new ArgumentBuilder<>(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    public void m_230957_(CommandSourceStack source, String command) {
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command.startsWith("/") ? command.substring(1) : command, source);
        if (MinecraftForge.EVENT_BUS.post(new CommandEvent(parse))) {
            return;
        }
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            // Reports only the message; the game's failure reply also shows where in the command
            // the error came.
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    /**
     * Sends a text line of usable root names, where the game sends the player a command tree
     * packet.
     */
    public void m_82095_(ServerPlayer player) {
        CommandSourceStack source = player.createCommandSourceStack();
        String names = dispatcher.getRoot().getChildren().stream().filter(node -> node.canUse(source)).map(CommandNode::getName).collect(Collectors.joining(", "));
        player.m_213846_(Component.m_237113_("commands: " + names));
    }

    private static int say(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Component message = Component.m_237113_("[" + source.getTextName() + "] " + StringArgumentType.getString(context, "message"));
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            player.m_213846_(message);
        }
        source.m_81377_().m_213846_(message);
        return 1;
    }
}
