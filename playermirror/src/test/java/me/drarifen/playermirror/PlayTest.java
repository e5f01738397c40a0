/*
 * Plays recordings back through Citizens NPCs and checks, tick by tick, the NPC body's position,
 * its sneaking, its held items and armour, and the metadata packets sent to a watching player. The
 * tests cover a recording made by the plug-in, a hand-written old-format file where every list has
 * one entry per tick, and a recording linked to an existing NPC. A last test checks that stopping
 * the server removes an NPC that is still playing.
 */
package me.drarifen.playermirror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlayTest extends ServerTestBase {

    /**
     * Steve walks along x for four ticks, sneaks on the second and stands on the third, and
     * takes a sword on the third.
     */
    private void recordDemo() {
        run("join Steve op", "pmirror record demo Steve Bob Notch", "tick",
                "move Steve 1 0 0", "set Steve sneaking true", "tick",
                "move Steve 2 0 0", "set Steve sneaking false", "item Steve hand DIAMOND_SWORD", "tick",
                "move Steve 3 0 0", "tick", "pmirror stop", "tick");
    }

    /**
     * Looks the NPC up by id on each call, because a finished playback removes it from the
     * registry.
     */
    private static Player body(int npcId) {
        return (Player) CitizensAPI.getNPCRegistry().getById(npcId).getEntity();
    }

    @Test
    void playsANewFormatRecordingThroughANewNpc() {
        recordDemo();
        String started = run("join Alex", "pmirror play demo");
        assertTrue(started.contains("Playing the recording 'demo' now."), started);
        // The NPC spawns at the first stored location with the recording's display name and skin.
        assertTrue(started.contains("NPC 0 Bob spawned with skin Notch at world 0.0/0.0/0.0"), started);
        // A playback through a newly created NPC is kept in Main.npcList until it ends.
        assertEquals(1, Main.npcList.size());
        // The body's entity id is the id that the metadata packets name.
        int entityId = ((CraftPlayer) body(0)).getHandle().getId();

        // Each tick moves the body to the next stored location, so the four recorded spots x 0 to
        // 3 take three ticks after the spawn.
        run("tick");
        assertEquals(1.0, body(0).getLocation().getX());
        String sneaks = run("tick");
        assertEquals(2.0, body(0).getLocation().getX());
        // The sneak reaches Alex as a metadata packet for the body on the tick that moves it to x
        // 2, and standing sends the entry back to 0 on the tick that moves it to x 3.
        assertTrue(sneaks.contains("[Alex] entity " + entityId + " metadata {0=2}"), sneaks);
        String stands = run("tick");
        assertEquals(3.0, body(0).getLocation().getX());
        assertTrue(stands.contains("[Alex] entity " + entityId + " metadata {0=0}"), stands);
        assertEquals("DIAMOND_SWORD", body(0).getInventory().getItemInMainHand().getType().name());

        // One tick after the last location, the NPC despawns and leaves both the registry and
        // npcList.
        assertTrue(run("tick").contains("NPC 0 Bob despawned"));
        assertNull(CitizensAPI.getNPCRegistry().getById(0));
        assertTrue(Main.npcList.isEmpty());
    }

    @Test
    void playsAnOldFormatRecordingTickByTick() throws IOException {
        // In the old format every list holds one value per tick, unlike the tick:value change
        // lists that the plug-in writes now.
        write("plugins/PlayerMirror/config.yml", "old:\n  World: world\n  DisplayName: Ann\n  Skin: Jeb\n  Linked: false\n");
        write("plugins/PlayerMirror/Recordings/old.pmirror", String.join("\n",
                "Locations: [0.0/0.0/0.0/0.0/0.0, 0.0/0.0/1.0/0.0/0.0, 0.0/0.0/2.0/0.0/0.0]",
                "Targets: [0.0/0.0/1.0, 0.0/0.0/2.0, 0.0/0.0/3.0]",
                "Sneaking: ['false', 'true', 'false']",
                "Slapping: ['false', true/right, 'false']",
                "Gliding: []",
                "Swimming: []",
                "MainHand: [AIR, SHIELD, SHIELD]",
                "OffHand: [AIR, AIR, AIR]",
                "itemHelmet: [AIR, IRON_HELMET, IRON_HELMET]",
                "itemChestplate: [AIR, AIR, AIR]",
                "itemLeggings: [AIR, AIR, AIR]",
                "itemBoots: [AIR, AIR, IRON_BOOTS]", ""));

        assertTrue(run("pmirror play old").contains("NPC 0 Ann spawned with skin Jeb"));
        // The first tick applies the second entry of each list: the true/right slap swings the
        // main arm, z moves to 1, sneaking turns on, and the shield and helmet go on.
        assertTrue(run("tick").contains("Ann swings its main arm"));
        assertEquals(1.0, body(0).getLocation().getZ());
        assertTrue(body(0).isSneaking());
        assertEquals("SHIELD", body(0).getInventory().getItemInMainHand().getType().name());
        assertEquals("IRON_HELMET", body(0).getInventory().getHelmet().getType().name());
        // The second tick applies the third entries: z 2, sneaking off, and boots on while the
        // helmet stays.
        run("tick");
        assertEquals(2.0, body(0).getLocation().getZ());
        assertEquals(false, body(0).isSneaking());
        assertEquals("IRON_BOOTS", body(0).getInventory().getBoots().getType().name());

        // With only three entries, the third tick finds none left and the NPC despawns.
        assertTrue(run("tick").contains("NPC 0 Ann despawned"));
        assertTrue(Main.npcList.isEmpty());
    }

    @Test
    void aLinkedRecordingDrivesTheSelectedNpcAndKeepsIt() {
        recordDemo();
        // Guide is NPC 0, and Steve links demo to it, so play drives Guide instead of creating an
        // NPC, and npcList stays empty.
        run("npc Guide", "select Steve 0", "chat Steve /pmirror link demo", "pmirror play demo");
        NPC guide = CitizensAPI.getNPCRegistry().getById(0);
        assertTrue(Main.npcList.isEmpty());

        run("tick 3");
        assertEquals(3.0, guide.getEntity().getLocation().getX());
        // When the recording runs out, the linked NPC stays spawned where it stopped, and no
        // second NPC is created.
        run("tick 2");
        assertNotNull(guide.getEntity());
        assertEquals(3.0, guide.getEntity().getLocation().getX());
        assertNull(CitizensAPI.getNPCRegistry().getById(1));
    }

    @Test
    void stoppingTheServerRemovesTheNpcsStillPlaying() {
        recordDemo();
        // Stopping the server while a playback runs despawns its NPC and removes it from the
        // registry.
        run("pmirror play demo", "tick");
        stop();
        assertTrue(run().contains("NPC 0 Bob despawned"));
        assertNull(CitizensAPI.getNPCRegistry().getById(0));
    }
}
