// Stand-in for Bukkit's EntityType: the kind of entity an NPC is made as.
package org.bukkit.entity;

public enum EntityType {
    /**
     * Only PLAYER, out of Bukkit's many entity types.
     */
    PLAYER
}
