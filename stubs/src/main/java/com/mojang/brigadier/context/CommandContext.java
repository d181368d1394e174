// Stand-in (Brigadier (com.mojang:brigadier)): not the real API; only the members this mod calls, with the real signatures.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;
    private final String input;
    public CommandContext(S source, String input) { this.source = source; this.input = input; }
    public S getSource() { return source; }
}
