// Stand-in for Brigadier's literal and argument builders (a null type is a literal).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
    private final CommandNode<S> node = new CommandNode<>();

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        node.name = name;
        node.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> argument) {
        node.addChild(argument.build());
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        node.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> suggests(SuggestionProvider<S> suggestions) {
        node.suggestions = suggestions;
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        node.command = command;
        return this;
    }

    public ArgumentBuilder<S> redirect(CommandNode<S> target) {
        node.redirect = target;
        return this;
    }

    /**
     * Returns the one shared node, where Brigadier builds a new node each call.
     */
    public CommandNode<S> build() {
        return node;
    }
}
