// Stand-in for Brigadier's ParsedCommandNode.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/**
 * No string range, unlike Brigadier.
 */
public class ParsedCommandNode<S> {
    private final CommandNode<S> node;

    public ParsedCommandNode(CommandNode<S> node) {
        this.node = node;
    }

    public CommandNode<S> getNode() {
        return node;
    }
}
