// Stand-in for the server API: only what the plugin calls. A real server supplies this class.
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String permission);

    void sendMessage(String message);

    String getName();
}
