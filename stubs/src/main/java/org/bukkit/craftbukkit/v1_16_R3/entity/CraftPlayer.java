// Stand-in for CraftBukkit's CraftPlayer: an online player, or the body of a spawned NPC, and its server-side handle.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.MainHand;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class CraftPlayer implements Player {

    private final String name;
    private final boolean online;
    private final EntityPlayer handle;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private Vector velocity;
    private boolean op;
    private boolean sneaking;
    private boolean gliding;
    private boolean swimming;
    private Inventory openInventory;

    public CraftPlayer(String name, Location location, boolean online) {
        this.name = name;
        this.location = location.clone();
        this.online = online;
        this.handle = new EntityPlayer(name);
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * The menu the player has open, or null.
     */
    public Inventory getOpenInventory() {
        // Bukkit never gives null here; with no menu open, the view is the player's own inventory.
        return openInventory;
    }

    /**
     * Turns the look without moving.
     */
    public void setRotation(float yaw, float pitch) {
        location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    /**
     * Moves the player by the velocity set during the tick; the server calls it at the end of each tick.
     */
    public void applyVelocity() {
        if (velocity != null) {
            location.add(velocity);
            velocity = null;
        }
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /**
     * A player holds a permission only while op.
     */
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit also grants permissions by default and by attachment, not by op alone.
        return op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    /**
     * Puts the player on the location; a velocity set earlier in the tick no longer applies.
     */
    @Override
    public void teleport(Location location) {
        this.location = location.clone();
        this.velocity = null;
    }

    @Override
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        sendMessage("opens " + inventory);
    }

    @Override
    public void closeInventory() {
        openInventory = null;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public boolean isGliding() {
        return gliding;
    }

    @Override
    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    @Override
    public boolean isSwimming() {
        return swimming;
    }

    @Override
    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public MainHand getMainHand() {
        // This is fixed, where Bukkit reports the client's setting.
        return MainHand.RIGHT;
    }

    @Override
    public String toString() {
        return name + " at " + location + " sneaking=" + sneaking + " gliding=" + gliding + " swimming=" + swimming + " " + inventory;
    }
}
