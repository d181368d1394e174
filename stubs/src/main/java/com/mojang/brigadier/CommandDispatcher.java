// Stand-in (Brigadier (com.mojang:brigadier)): not the real API; only the members this mod calls, with the real signatures.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

/** Literal commands only: words separated by spaces, each a node under the one before. */
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", s -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = root;
        for (String word : input.trim().split("\\s+")) {
            LiteralCommandNode<S> next = node.getChild(word);
            if (next == null || !next.canUse(source)) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        return node.getCommand().run(new CommandContext<>(source, input));
    }
}
