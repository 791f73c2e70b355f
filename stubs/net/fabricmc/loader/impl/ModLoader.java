// Stand-in for Fabric Loader's start of the game: refuses to run unless the Mixin agent applied every Mixin,
// reads each fabric.mod.json on the class path and calls its client entry points.
package net.fabricmc.loader.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.agent.MixinAgent;

/**
 * Only client entry points run here; Fabric Loader also runs main ones first.
 */
public final class ModLoader {
    public static void startClient(Path gameDir) throws Exception {
        if (!MixinAgent.isAttached()) throw new IllegalStateException("Mixin agent not attached: run with -javaagent");
        checkMixins();
        FabricLoader.getInstance().setGameDir(gameDir);
        Files.createDirectories(FabricLoader.getInstance().getConfigDir());
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (InputStream in = mods.nextElement().openStream()) {
                mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // Only a plain class name works, without Fabric Loader's Class::member form or
                // language adapters, and the class needs an accessible no-argument constructor.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        MixinAgent.audit();
        checkMixins();
    }

    /** Any Mixin failure so far stops the client. */
    public static void checkMixins() {
        if (!MixinAgent.FAILURES.isEmpty()) throw new IllegalStateException("Mixins failed to apply: " + MixinAgent.FAILURES);
    }
}
