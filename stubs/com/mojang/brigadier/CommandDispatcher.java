// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new ArgumentBuilder<S>("", null).build();

    public CommandNode<S> getRoot() {
        return root;
    }

    public void register(ArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        parseNodes(root, reader, context);
        return new ParseResults<>(context, reader);
    }

    private void parseNodes(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context) {
        // Stops at the first child that parses, unlike Brigadier, which tries each child and keeps
        // the best result.
        for (CommandNode<S> child : node.getChildren()) {
            int start = reader.getCursor();
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                context.withNode(child, child.parse(reader));
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                continue;
            }
            if (reader.canRead()) {
                // Skips one character whatever it is, where Brigadier requires a space between
                // arguments.
                reader.setCursor(reader.getCursor() + 1);
                if (child.getRedirect() == null) {
                    parseNodes(child, reader, context);
                } else {
                    parseNodes(child.getRedirect(), reader, context.withChild(new CommandContextBuilder<>(context.getSource())));
                }
            }
            return;
        }
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        CommandContextBuilder<S> context = parse.getContext().getLastChild();
        CommandNode<S> node = context.getLastNode();
        if (parse.getReader().canRead() || node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(context.build());
    }
}
