// Stand-in for the server API: only what the plugin calls. A real server supplies this class.
package org.bukkit.command;

public abstract class Command {
}
