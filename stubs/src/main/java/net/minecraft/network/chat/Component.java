// Stand-in for Minecraft 1.21.1: chat text; translatable text reads assets/<namespace>/lang/en_us.json from the classpath.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /** The key itself where no namespace named in it ships a translation. */
    public static Component translatable(String key) {
        // Looks the key up at once in the en_us.json of each dot-separated part, whereas the
        // game's translatable text is resolved through the current language each time it is shown.
        for (String part : key.split("\\.")) {
            String translated = language(part).get(key);
            if (translated != null) {
                return new Component(translated);
            }
        }
        return new Component(key);
    }

    private static Map<String, String> language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, ns -> {
            try (InputStream in = Component.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                if (in == null) {
                    return Map.of();
                }
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
            } catch (Exception e) {
                return Map.of();
            }
        });
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
