// Stand-in for Brigadier's CommandNode: the root, a literal (no type) or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    String name;
    ArgumentType<?> type;
    Predicate<S> requirement = source -> true;
    SuggestionProvider<S> suggestions;
    Command<S> command;
    CommandNode<S> redirect;

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(CommandNode<S> node) {
        // A same-named child is replaced, where Brigadier merges the new node's children and
        // command into the old one.
        children.put(node.name, node);
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public SuggestionProvider<S> getSuggestions() {
        return suggestions;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(reader);
        }
        if (!reader.readUnquotedString().equals(name)) {
            throw new CommandSyntaxException("Unknown command");
        }
        return name;
    }
}
