// Stand-in for Fabric Loader's Mixin bootstrap: a java agent that applies the Mixin configs named in
// fabric.mod.json with the real Mixin library, and records every failure so the loader can refuse to run.
package net.fabricmc.loader.impl.agent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

/**
 * Classes are transformed by a java agent hook on the system class loader, where Fabric Loader
 * uses its own class loader, and failures are recorded for ModLoader to check.
 */
public final class MixinAgent {
    /** Every Mixin error seen (a class that failed to transform, an error Mixin logged). */
    public static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    static IMixinTransformerFactory transformerFactory;
    private static IMixinTransformer transformer;

    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "kotlin/", "com/google/gson/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/maven/", "org/slf4j/", "org/lwjgl/", "net/fabricmc/loader/impl/agent/"};

    public static boolean isAttached() {
        return transformer != null;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // An injection point that matches nothing is an error, not a silent no-op.
        System.setProperty("mixin.debug.countInjections", "true");
        MixinBootstrap.init();
        for (String config : mixinConfigs()) Mixins.addConfiguration(config);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null) return null;
                // Classes under these prefixes, including this agent's own package, are never
                // handed to Mixin, so no Mixin aimed at them applies.
                for (String prefix : SKIPPED) if (className.startsWith(prefix)) return null;
                String name = className.replace('/', '.');
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    // Returning null tells the JVM the class is unchanged.
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    fail(name + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** Loads every Mixin target not loaded yet, so a Mixin that can't apply fails now. */
    public static void audit() {
        transformer.audit(MixinEnvironment.getCurrentEnvironment());
    }

    static void fail(String message) {
        FAILURES.add(message);
        System.err.println("[mixin] FAILED " + message);
    }

    private static List<String> mixinConfigs() throws Exception {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (InputStream in = mods.nextElement().openStream()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!mod.has("mixins")) continue;
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    configs.add(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                }
            }
        }
        return configs;
    }
}
