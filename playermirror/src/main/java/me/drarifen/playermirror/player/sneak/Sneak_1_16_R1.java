/*
 * Shows a Citizens NPC crouching or standing to every other online player by sending a metadata
 * packet built from its own fresh watcher; the NPC's own watcher is never written here.
 */
package me.drarifen.playermirror.player.sneak;

import net.citizensnpcs.api.npc.NPC;
import net.minecraft.server.v1_16_R3.DataWatcher;
import net.minecraft.server.v1_16_R3.DataWatcherObject;
import net.minecraft.server.v1_16_R3.DataWatcherRegistry;
import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_16_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class Sneak_1_16_R1 implements Sneak {

    public void sneakNPC(NPC npc, boolean sneaking) {

        // The NPC must be spawned with a player entity, or this cast fails.
        EntityPlayer entityPlayer = ((CraftPlayer) npc.getEntity()).getHandle();

        DataWatcher rawDataWatcher = new DataWatcher(entityPlayer);

        DataWatcherObject<Byte> basicEntityData = new DataWatcherObject<>(0, DataWatcherRegistry.a);
        // The byte is 0x02 when sneaking and 0 otherwise, and no other bit is ever set.
        byte bitMaskData = (byte) (sneaking ? 0x02 : 0);
        rawDataWatcher.register(basicEntityData, bitMaskData);

        for (Player player: Bukkit.getOnlinePlayers()) {
            // The reference check skips the NPC's own entity; every other player gets a packet of
            // their own.
            if(player != npc.getEntity()) {

                PacketPlayOutEntityMetadata metadataPacket = new PacketPlayOutEntityMetadata(entityPlayer.getId(), rawDataWatcher, false);
                PlayerConnection playerConnection = ((CraftPlayer) player).getHandle().playerConnection;
                playerConnection.sendPacket(metadataPacket);

            }
        }

    }

}
