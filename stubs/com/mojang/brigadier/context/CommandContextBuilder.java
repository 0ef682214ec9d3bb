// Stand-in for Brigadier's CommandContextBuilder.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final Map<String, Object> arguments = new HashMap<>();
    private CommandContextBuilder<S> child;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    public CommandContextBuilder<S> getChild() {
        return child;
    }

    public CommandContextBuilder<S> getLastChild() {
        return child == null ? this : child.getLastChild();
    }

    public CommandNode<S> getLastNode() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).getNode();
    }

    /**
     * Also stores each node's parsed value by name, literals included; Brigadier keeps nodes and
     * arguments apart.
     */
    public void withNode(CommandNode<S> node, Object value) {
        nodes.add(new ParsedCommandNode<>(node));
        arguments.put(node.getName(), value);
    }

    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) {
        this.child = child;
        return child;
    }

    public CommandContext<S> build() {
        return new CommandContext<>(source, arguments);
    }
}
