/*
 * Saves each registered module's enabled flag and its boolean, color, number and keybind settings
 * to a pretty-printed JSON file in the Fabric config directory, and reads them back. save walks
 * ModuleManager.modules and writes {"Modules": {moduleName: {"enabled": ..., "settings":
 * {settingName: value}}}}, and load reads that same shape. load applies only the keys it finds, so
 * modules and settings absent from the file keep their current values. When no file exists, load
 * writes one through save, so modules must be registered first for that file to hold anything.
 */
package ellalin.xenaddons.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.settings.ColorSetting;
import ellalin.xenaddons.settings.KeybindSetting;
import ellalin.xenaddons.settings.NumberSetting;
import ellalin.xenaddons.settings.Setting;

@Environment(EnvType.CLIENT)
public class ConfigManager {
    /**
     * Resolved once, when the class loads, against the loader's config directory; save and load
     * both use this one path.
     */
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "xenaddons_config.json");
    /**
     * Pretty printing only indents the saved file; parsing in load does not depend on it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void save() {
        JsonObject json = new JsonObject();

        JsonObject modulesObj = new JsonObject();
        // Module names become JSON keys, so two modules with the same name leave only the later
        // one's entry in the file.
        for (Module module : ModuleManager.modules) {
            JsonObject moduleJson = new JsonObject();
            moduleJson.addProperty("enabled", module.isEnabled());

            JsonObject settingsJson = new JsonObject();
            // A setting of any type other than the four checked here is skipped and never reaches
            // the file.
            for (Setting<?> setting : module.settings) {
                if (setting instanceof BooleanSetting) {
                    settingsJson.addProperty(setting.name, (Boolean) setting.getValue());
                } else if (setting instanceof ColorSetting) {
                    settingsJson.addProperty(setting.name, (Integer) setting.getValue());
                } else if (setting instanceof NumberSetting) {
                    // The Number is written as the setting holds it, e.g. 2.5 stays 2.5; load
                    // reads it back as a double.
                    settingsJson.addProperty(setting.name, (Number) setting.getValue());
                } else if (setting instanceof KeybindSetting) {
                    settingsJson.addProperty(setting.name, (Integer) setting.getValue());
                }
            }
            moduleJson.add("settings", settingsJson);
            modulesObj.add(module.name, moduleJson);
        }
        json.add("Modules", modulesObj);

        // FileWriter truncates an existing file first, and a write failure is only printed, not
        // rethrown.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(json, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void load() {
        // On first run there is nothing to read, so the current values are written out and nothing
        // is applied.
        if (!CONFIG_FILE.exists()) {
            save();
            return;
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            JsonElement rootElement = JsonParser.parseReader(reader);
            // A root that is not an object, such as a bare array, is ignored and no module
            // changes.
            if (!rootElement.isJsonObject()) return;
            JsonObject root = rootElement.getAsJsonObject();

            if (!root.has("Modules")) return;

            // If "Modules" holds a non-object, getAsJsonObject throws and the RuntimeException
            // catch below ends the load.
            JsonObject modulesObj = root.getAsJsonObject("Modules");
            // The loop runs over registered modules, not file entries, so entries for unknown
            // module names are ignored.
            for (Module module : ModuleManager.modules) {
                if (!modulesObj.has(module.name)) continue;

                JsonElement moduleElement = modulesObj.get(module.name);
                if (!moduleElement.isJsonObject()) continue;

                JsonObject moduleJson = moduleElement.getAsJsonObject();

                if (moduleJson.has("enabled")) {
                    boolean enabled = moduleJson.get("enabled").getAsBoolean();
                    // setEnabled runs only on a real change, so a module already in the stored
                    // state gets no extra call.
                    if (enabled != module.isEnabled()) {
                        module.setEnabled(enabled);
                    }
                }

                if (moduleJson.has("settings")) {
                    JsonObject settingsJson = moduleJson.getAsJsonObject("settings");
                    for (Setting<?> setting : module.settings) {
                        if (!settingsJson.has(setting.name)) continue;

                        // Each value is converted to its setting's type, e.g. a stored 3 for a
                        // NumberSetting becomes 3.0; a value that cannot be converted throws, and
                        // the catch below stops the load.
                        if (setting instanceof BooleanSetting) {
                            ((BooleanSetting) setting).setValue(settingsJson.get(setting.name).getAsBoolean());
                        } else if (setting instanceof ColorSetting) {
                            ((ColorSetting) setting).setValue(settingsJson.get(setting.name).getAsInt());
                        } else if (setting instanceof NumberSetting) {
                            ((NumberSetting) setting).setValue(settingsJson.get(setting.name).getAsDouble());
                        } else if (setting instanceof KeybindSetting) {
                            ((KeybindSetting) setting).setValue(settingsJson.get(setting.name).getAsInt());
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Malformed JSON and conversion errors land here with I/O errors; whatever was applied
            // before the failure stays applied.
            e.printStackTrace();
        }
    }
}
