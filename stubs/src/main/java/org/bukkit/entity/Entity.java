// Stand-in for Bukkit's Entity: something with a place in the world that can be pushed and teleported.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {

    World getWorld();

    /**
     * A copy of the entity's place.
     */
    Location getLocation();

    /**
     * Added to the entity's place once, at the end of the tick.
     */
    void setVelocity(Vector velocity);

    void teleport(Location location);
}
