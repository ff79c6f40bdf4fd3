// Stand-in for the Bukkit API (the host that loads the plug-in): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream stream) {
        this.values = new Yaml().load(stream);
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return (List<String>) values.get("authors");
    }
}
