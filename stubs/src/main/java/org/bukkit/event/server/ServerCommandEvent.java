// Stand-in for the Bukkit API: a console command before the server runs it.
package org.bukkit.event.server;

/**
 * Unlike Bukkit's, this has no sender and cannot be cancelled.
 */
public class ServerCommandEvent {
    private String command;

    public ServerCommandEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
