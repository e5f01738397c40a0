// Stand-in for Citizens' NPC: a named NPC that spawns as a player body (not an online player) with the skin in its data.
package net.citizensnpcs.api.npc;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;

public class NPC {

    /**
     * The data key of the name of the player whose skin the NPC wears.
     */
    public static final String PLAYER_SKIN_UUID_METADATA = "player-skin-name";

    private final int id;
    private final String name;
    private final NPCRegistry registry;
    private final MetadataStore data = new MetadataStore();
    private CraftPlayer entity;
    private boolean flyable;

    NPC(int id, String name, NPCRegistry registry) {
        this.id = id;
        this.name = name;
        this.registry = registry;
    }

    public int getId() {
        return id;
    }

    public MetadataStore data() {
        return data;
    }

    /**
     * The spawned body, or null while despawned.
     */
    public Entity getEntity() {
        return entity;
    }

    public void setFlyable(boolean flyable) {
        this.flyable = flyable;
    }

    public void spawn(Location location) {
        // Spawning again replaces the body here, unlike Citizens, which refuses to spawn an NPC
        // that is already spawned.
        entity = new CraftPlayer(name, location, false);
        System.out.println("NPC " + id + " " + name + " spawned with skin " + data.get(PLAYER_SKIN_UUID_METADATA) + " at " + location);
    }

    public void despawn() {
        if (entity != null) {
            entity = null;
            System.out.println("NPC " + id + " " + name + " despawned");
        }
    }

    public void destroy() {
        despawn();
        registry.deregister(this);
    }

    /**
     * Turns the body's yaw and pitch toward the point.
     */
    public void faceLocation(Location target) {
        Location from = entity.getLocation();
        double dx = target.getX() - from.getX();
        double dy = target.getY() - from.getY();
        double dz = target.getZ() - from.getZ();
        entity.setRotation((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
    }

    @Override
    public String toString() {
        return "NPC " + id + " " + (entity == null ? name + " (despawned)" : entity) + " flyable=" + flyable;
    }
}
