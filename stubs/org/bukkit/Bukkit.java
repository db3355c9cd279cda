// Stand-in for the server API: only what the plugin calls. A real server supplies this class.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import standin.ConsoleServer;

public final class Bukkit {
    private Bukkit() {
    }

    /** The online player of that name, case ignored, or null. */
    public static Player getPlayer(String name) {
        for (Player p : ConsoleServer.current().getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** @a, @p, @r, @s and @e over the online players, the only entities here. */
    public static List<Entity> selectEntities(CommandSender sender, String selector) {
        List<Entity> online = new ArrayList<>(ConsoleServer.current().getOnlinePlayers());
        // No positions here: the nearest is the sender when it is a player, else the first online.
        List<Entity> self = sender instanceof Player ? List.of((Player) sender) : List.of();
        switch (selector) {
            case "@a":
            case "@e":
                return online;
            case "@p":
                return self.isEmpty() ? online.subList(0, Math.min(1, online.size())) : self;
            case "@r":
                Collections.shuffle(online);
                return online.subList(0, Math.min(1, online.size()));
            case "@s":
                return self;
            default:
                throw new IllegalArgumentException("Неверный селектор: " + selector);
        }
    }
}
