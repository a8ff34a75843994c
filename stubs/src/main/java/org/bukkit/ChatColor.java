// Stand-in for the Bukkit API's chat colours: each prints as its colour code.
package org.bukkit;

public enum ChatColor {
    /**
     * Only three of Bukkit's colours exist here.
     */
    GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
