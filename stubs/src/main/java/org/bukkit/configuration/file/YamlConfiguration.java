// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration kept as a YAML file. */
public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Map<String, Object> map = toMap();
        // Comments are neither kept nor written, unlike Bukkit, which preserves them.
        return map.isEmpty() ? "" : new Yaml(options).dump(map);
    }

    /** Reads {@code file}; a missing, empty or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                map.forEach((k, v) -> config.set(String.valueOf(k), v));
            }
        } catch (IOException | YAMLException e) {
            Logger.getLogger("YamlConfiguration").warning("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
