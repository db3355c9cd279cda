// Stand-in for the server API: only what the plugin calls. A real server supplies this class.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();
}
