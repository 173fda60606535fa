// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, paths are flat keys, and setting null doesn't remove the key.
 */
public class FileConfiguration {
    Map<String, Object> values = new LinkedHashMap<>();

    public List<String> getStringList(String path) {
        return (List<String>) values.getOrDefault(path, List.of());
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml().dump(values));
    }
}
