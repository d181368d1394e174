// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.locale;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** en_us names from every assets/&lt;ns&gt;/lang/en_us.json on the class path (flat string map). */
public class Language {
    private static Language instance;
    private final Map<String, String> map = new HashMap<>();
    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
            try {
                var urls = Language.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
                while (urls.hasMoreElements()) {
                    String toml = new String(urls.nextElement().openStream().readAllBytes());
                    Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                    while (id.find()) instance.load("assets/" + id.group(1) + "/lang/en_us.json");
                }
            } catch (java.io.IOException ignored) { }
        }
        return instance;
    }
    private void load(String res) throws java.io.IOException {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(res)) {
            if (in == null) return;
            Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            while (m.find()) map.put(m.group(1), m.group(2).replace("\\\"", "\"").replace("\\n", "\n"));
        }
    }
    public String getOrDefault(String key, Object... args) {
        String s = map.getOrDefault(key, key);
        return args.length == 0 ? s : String.format(s, args);
    }
}
