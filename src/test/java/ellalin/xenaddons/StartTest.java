/*
 * Starts one StandInClient in a temporary directory with no prepared config, then checks that no
 * mixin failed, that each registered module has a row on the /xa screen, that bad config files
 * leave loaded values alone, and that a second JVM reads a config edited on disk.
 */
package ellalin.xenaddons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.impl.agent.MixinAgent;
import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.config.ConfigManager;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.features.ModuleManager;

/**
 * The first start through the entry point, and the next start (a new client process) reading the edited config.
 */
class StartTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = StandInClient.start(dir);
    }

    @Test
    void everyMixinAppliedAndEveryModuleIsInTheConfigScreen() throws Exception {
        assertEquals(List.of(), MixinAgent.FAILURES);
        assertTrue(ModuleManager.modules.size() > 20);
        client.run("say /xa");
        String frame = client.run("tick") + client.run("frame");
        // The tick output is joined with the frame, so a quoted module name in either counts as
        // present.
        for (Module module : ModuleManager.modules) assertTrue(frame.contains("\"" + module.name + "\""), module.name);
    }

    @Test
    void aMistypedOrMalformedFileKeepsTheCurrentValues() throws Exception {
        Path file = dir.resolve("config/xenaddons_config.json");
        String saved = Files.readString(file);
        // settings is a number instead of an object, and the next file is cut short; after both
        // loads the saved file is restored and /pk still sends nothing, so Command Aliases kept
        // its disabled state.
        Files.writeString(file, "{\"Modules\": {\"Command Aliases\": {\"settings\": 5}}}");
        ConfigManager.load();
        Files.writeString(file, "{\"Modules\": {");
        ConfigManager.load();
        Files.writeString(file, saved);
        assertEquals("", client.run("say /pk Bob"));
    }

    @Test
    void firstStartWritesDefaultsAndTheNextStartReadsTheEditedFile() throws Exception {
        Path file = dir.resolve("config/xenaddons_config.json");
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonObject aliases = config.getAsJsonObject("Modules").getAsJsonObject("Command Aliases");
        // The first start wrote Command Aliases disabled with its /pk alias on, so /pk sends
        // nothing yet.
        assertFalse(aliases.get("enabled").getAsBoolean());
        assertTrue(aliases.getAsJsonObject("settings").get("/pk").getAsBoolean());
        assertEquals("", client.run("say /pk Bob"));

        aliases.addProperty("enabled", true);
        Files.writeString(file, config.toString());
        // The child reuses this JVM's java binary, classpath and its -javaagent and
        // --enable-native-access arguments, so it starts under the same agent settings.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("-javaagent") || arg.startsWith("--enable-native-access")) command.add(arg);
        }
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main"));
        // It runs in dir, where the edited config lies; stdin receives the command and exit, and
        // stderr is merged so any failure output appears in the assertion message.
        Process next = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        next.getOutputStream().write("say /pk Bob\nexit\n".getBytes());
        // Closing stdin ends the input; readAllBytes returns when the child closes its output,
        // before waitFor checks for exit code 0.
        next.getOutputStream().close();
        String out = new String(next.getInputStream().readAllBytes());
        assertEquals(0, next.waitFor(), out);
        assertTrue(out.contains("[server] /p kick Bob"), out);
    }
}
