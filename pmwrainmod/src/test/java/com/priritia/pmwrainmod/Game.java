package com.priritia.pmwrainmod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.main.Main;

/**
 * Drives the stand-in game with console lines and returns what it printed. {@link #start} runs it
 * in this JVM (mods loaded once, without mixins); {@link #withMixins} runs the console in its own
 * JVM, where the loader weaves the mod's mixins.
 */
final class Game {
    final Main main;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Game(Path world) throws Exception {
        main = capture(() -> Main.start(world));
    }

    static Game start(Path world) throws Exception { return new Game(world); }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) throws Exception {
        out.reset();
        capture(() -> { for (String l : lines) main.run(l); return null; });
        return out.toString(StandardCharsets.UTF_8);
    }

    private interface Action<T> { T call() throws Exception; }

    private <T> T capture(Action<T> action) throws Exception {
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try { return action.call(); } finally { System.setOut(old); }
    }

    /** The console in a new JVM with the mixin loader: the lines go to standard input. */
    static String withMixins(Path world, String... lines) throws Exception { return withMixins(world, null, lines); }

    /** The same, with one more class-path folder (a mod of a test's own) in front. */
    static String withMixins(Path world, Path extra, String... lines) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        if (extra != null) cp = extra + File.pathSeparator + cp;
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--sun-misc-unsafe-memory-access=allow", "-cp", cp.replace(File.pathSeparator + File.pathSeparator, File.pathSeparator),
                Main.class.getName(), "--world", world.toString()).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
        return output;
    }
}
