package ellalin.xenaddons;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.StandInClient;

/** Starts the stand-in client with a saved config and toggles modules from the config screen. */
public final class ConfiguredClient {
    private ConfiguredClient() {}

    /** config: the entries of the "Modules" object, keyed by module name. */
    public static StandInClient start(Path dir, String config, String... args) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/xenaddons_config.json"), "{\"Modules\": {" + config + "}}");
        return StandInClient.start(dir, args);
    }

    /** Opens /xa, clicks the module's row and closes the screen again. */
    public static void toggle(StandInClient client, String module) throws Exception {
        client.run("say /xa");
        client.run("tick");
        Matcher m = Pattern.compile("text (\\d+),(\\d+)[^\"\\n]*\"" + Pattern.quote(module) + "\"").matcher(client.run("frame"));
        if (!m.find()) throw new AssertionError("no row for " + module);
        client.run("click " + (Integer.parseInt(m.group(1)) + 4) + " " + (Integer.parseInt(m.group(2)) + 2));
        client.run("close");
    }
}
