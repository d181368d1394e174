// Stand-in (Brigadier (com.mojang:brigadier)): not the real API; only the members this mod calls, with the real signatures.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A literal word of a command, its requirement, its command and the words that may follow. */
public class LiteralCommandNode<S> {
    private final String literal;
    private Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) { this.literal = literal; this.requirement = requirement; this.command = command; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }
    /** Merges a node into this one's children, as a second register of the same literal does. */
    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> old = children.get(node.literal);
        if (old == null) { children.put(node.literal, node); return; }
        if (node.command != null) old.command = node.command;
        old.requirement = node.requirement;
        node.children.values().forEach(old::addChild);
    }
}
