// Stand-in for the Bukkit host: does the server's part of enabling the plug-in found in plugin.yml.
package org.bukkit.plugin.java;

import java.io.InputStream;

import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginLauncher {

    private PluginLauncher() {
    }

    public static void main(String[] args) throws Exception {
        PluginDescriptionFile description;
        try (InputStream stream = PluginLauncher.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description);
        plugin.onEnable();
    }
}
