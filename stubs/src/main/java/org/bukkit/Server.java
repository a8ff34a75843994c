// Stand-in for a Bukkit server: it loads plug-ins, keeps the online players, fires their commands' events and runs the commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final ServicesManager servicesManager = new ServicesManager();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final CommandSender console = new Sender("console");

    /** A server whose plug-ins keep their data in plugins/<name>/ under the given folder. */
    public Server(File folder) {
        this.folder = folder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public Logger getLogger() {
        return logger;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * An exact name, ignoring case, among players who typed a line on this server; Bukkit's
     * getPlayer also matches by name prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** Loads a plug-in jar, or folder of classes, by its plugin.yml, in a class loader of its own as a server does. */
    public Plugin load(File location) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {location.toURI().toURL()}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        PluginDescriptionFile description;
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        return plugin;
    }

    /** Runs one typed line, "<name> <command line>": the name console is the console, any other a player. */
    public void type(String line) {
        String[] typed = line.split(" ", 2);
        String commandLine = typed.length > 1 ? typed[1] : "";
        CommandSender sender;
        try {
            if (typed[0].equals("console")) {
                sender = console;
                ServerCommandEvent event = new ServerCommandEvent(commandLine);
                pluginManager.callEvent(event);
                commandLine = event.getCommand();
            } else {
                // A player is online from the first line typed under that name for as long as this
                // server lives; there is no join or quit.
                sender = players.computeIfAbsent(typed[0], OnlinePlayer::new);
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent((Player) sender, commandLine);
                pluginManager.callEvent(event);
                commandLine = event.getMessage();
            }
            String[] words = commandLine.replaceFirst("^/", "").split(" ");
            for (Plugin plugin : pluginManager.getPlugins()) {
                for (String command : plugin.getDescription().getCommands()) {
                    if (command.equalsIgnoreCase(words[0])) {
                        // The boolean from onCommand is ignored here and aliases aren't matched,
                        // whereas Bukkit matches plugin.yml aliases and sends the command's usage
                        // text when onCommand returns false.
                        plugin.onCommand(sender, new Command(command), words[0], Arrays.copyOfRange(words, 1, words.length));
                        return;
                    }
                }
            }
            System.out.println(sender.getName() + " issued server command: " + commandLine);
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        }
    }

    private static class Sender implements CommandSender {
        private final String name;

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[to " + name + "] " + message);
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private static class OnlinePlayer extends Sender implements Player {
        OnlinePlayer(String name) {
            super(name);
        }
    }
}
