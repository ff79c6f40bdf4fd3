// Stand-in for the Bukkit API (the host that loads the plug-in): the server console.
package org.bukkit.command;

public class ConsoleCommandSender {

    public void sendMessage(String message) {
        System.out.println(message);
    }
}
