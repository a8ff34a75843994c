// Stand-in for Vault's permission API: the nodes each player holds, read from a YAML file of player name: list of nodes.
package net.milkbowl.vault.permission;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public class Permission {
    private final Map<String, List<String>> nodes;

    public Permission(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, List<String>> loaded = new Yaml().load(reader);
            nodes = loaded == null ? Map.of() : loaded;
        }
    }

    public boolean has(CommandSender sender, String node) {
        // Only the file decides here; Vault's has asks the sender's own permissions instead.
        List<String> held = nodes.get(sender.getName());
        return held != null && held.contains(node);
    }
}
