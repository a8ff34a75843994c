// The example: it plays the server's part, so that the plug-in jars named on its command line can be started and used.
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class Example {

    public static void main(String[] args) throws Exception {
        List<File> jars = new ArrayList<>();
        for (String arg : args) {
            jars.add(new File(arg));
        }
        run(new File("."), new InputStreamReader(System.in), jars.toArray(new File[0]));
    }

    /**
     * Starts a server on the folder, with the permission stand-in when the folder holds permissions.yml,
     * enables the plug-ins, runs each line of the input, and disables the plug-ins at its end.
     */
    public static void run(File folder, Reader input, File... plugins) throws Exception {
        Server server = new Server(folder);
        File permissions = new File(folder, "permissions.yml");
        if (permissions.exists()) {
            server.getServicesManager().register(Permission.class, new Permission(permissions));
        }
        List<Plugin> loaded = new ArrayList<>();
        for (File plugin : plugins) {
            loaded.add(server.load(plugin));
        }
        for (Plugin plugin : loaded) {
            server.getPluginManager().enablePlugin(plugin);
        }
        BufferedReader lines = new BufferedReader(input);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            server.type(line);
        }
        for (Plugin plugin : loaded) {
            server.getPluginManager().disablePlugin(plugin);
        }
    }
}
