// Stand-in for the Bukkit API (the host that loads the plug-in): only what SQLibrary calls.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {

    private static final ConsoleCommandSender CONSOLE = new ConsoleCommandSender();

    private Bukkit() {
    }

    public static ConsoleCommandSender getConsoleSender() {
        return CONSOLE;
    }
}
