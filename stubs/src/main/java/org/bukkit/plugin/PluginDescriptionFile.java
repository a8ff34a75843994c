// Stand-in for the Bukkit API: a plug-in's plugin.yml, with its name, main class, version and commands.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final Set<String> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yaml = new Yaml().load(stream);
        // A missing name, main or version gives the string "null" here; Bukkit throws
        // InvalidDescriptionException instead.
        name = String.valueOf(yaml.get("name"));
        main = String.valueOf(yaml.get("main"));
        version = String.valueOf(yaml.get("version"));
        Map<String, Object> declared = (Map<String, Object>) yaml.get("commands");
        commands = declared == null ? Set.of() : declared.keySet();
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public Set<String> getCommands() {
        return commands;
    }
}
