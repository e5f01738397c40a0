/*
 * Records players with the record command and reads the .pmirror file and config.yml back from
 * disk. Locations and look targets are stored once per tick, while sneaking, slapping and each
 * equipment slot are stored only when they change, as the tick number and the new value. Further
 * tests check that a slap lands in the recording of the player who slapped, and the replies to
 * wrong record commands.
 */
package me.drarifen.playermirror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class RecordTest extends ServerTestBase {

    @Test
    void recordsEveryTickAndTheChangesOfAPlayer() {
        // Steve is recorded for four ticks, and each change is made before the tick that stores
        // it.
        run("join Steve", "pmirror record demo Steve Bob Notch",
                "tick",
                "move Steve 1 0 0.5 90 0", "set Steve sneaking true", "tick",
                "set Steve sneaking false", "punch Steve", "item Steve hand DIAMOND_SWORD", "tick",
                "item Steve helmet IRON_HELMET", "move Steve 2 1 1 0 90", "tick");
        // The saved message is only checked after a further tick that follows the stop.
        String stopped = run("pmirror stop", "tick");
        assertTrue(stopped.contains("Recording saved as 'demo'!"), stopped);

        FileConfiguration file = recording("demo");
        assertEquals("1.2.0", file.getString("Recording-Version"));
        // Each entry is x/y/z/yaw/pitch; ticks 2 and 3 match because Steve did not move between
        // them.
        assertEquals(List.of("0.0/0.0/0.0/0.0/0.0", "1.0/0.0/0.5/90.0/0.0", "1.0/0.0/0.5/90.0/0.0", "2.0/1.0/1.0/0.0/90.0"), file.getStringList("Locations"));
        // One block ahead along the look: +z at yaw 0, -x at yaw 90, down at pitch 90.
        List<String> targets = file.getStringList("Targets");
        assertEquals("0.0/0.0/1.0", targets.get(0));
        // At tick 2, yaw 90 from x 1 gives x 1 - 1 = 0; only the start is compared because the
        // sine and cosine leave rounding digits.
        assertTrue(targets.get(1).startsWith("0.0/0.0/0.5"), targets.get(1));
        // At tick 4, pitch 90 from y 1 gives y 1 - 1 = 0.
        assertTrue(targets.get(3).startsWith("2.0/0.0/1.0"), targets.get(3));
        // Sneaking starts on tick 2 and ends on tick 3; the two entries are compared as a set, so
        // their order does not matter.
        assertEquals(Set.of("2:true", "3:false"), Set.copyOf(file.getStringList("Sneaking")));
        assertEquals(List.of("3:true/right"), file.getStringList("Slapping"));
        assertEquals(List.of("3:DIAMOND_SWORD"), file.getStringList("MainHand"));
        assertEquals(List.of("4:IRON_HELMET"), file.getStringList("ItemHelmet"));
        // getString turns a stored list into its text, so [] means the list is empty.
        for (String unchanged : new String[] {"Gliding", "Swimming", "OffHand", "ItemChestplate", "ItemLeggings", "ItemBoots"}) {
            assertEquals("[]", file.getString(unchanged), unchanged);
        }

        ConfigurationSection section = config().getConfigurationSection("demo");
        assertEquals("world", section.getString("World"));
        assertEquals("Bob", section.getString("DisplayName"));
        assertEquals("Notch", section.getString("Skin"));
        assertEquals("false", section.getString("Linked"));
        assertTrue(run("pmirror list").contains("[demo]"));
    }

    @Test
    void keepsEachSlapInTheRecordingOfThePlayerWhoSlapped() {
        // The console records Alex as a and Steve records himself as b, so two recordings run at
        // once and each sender stops its own. Alex slaps before a starts, and Steve slaps during
        // b.
        run("join Steve op", "join Alex", "punch Alex", "pmirror record a Alex Hero Notch", "chat Steve /pmirror record b Steve Bob Notch",
                "tick", "punch Steve", "tick", "pmirror stop", "chat Steve /pmirror stop", "tick");
        assertEquals("[]", recording("a").getString("Slapping"));
        // Only b holds a slap, stored on tick 2.
        assertEquals(List.of("2:true/right"), recording("b").getStringList("Slapping"));
    }

    @Test
    void answersTheMistakesOfARecordingSender() {
        run("join Steve");
        // Record needs all four arguments, so three get the usage line.
        assertTrue(run("pmirror record demo Steve Bob").contains("Incorrect usage! Use /pmirror record <Recording name> <Player> <Display Name> <Skin>"));
        assertTrue(run("pmirror record demo Alex Bob Notch").contains("Alex is not online!"));
        // Stop is refused when the sender has no recording running.
        assertTrue(run("pmirror stop").contains("You are not recording anything!"));

        // A name that climbs out of Recordings gets no file, so the recording does not start.
        String escaped = run("pmirror record ../x Steve Bob Notch", "tick");
        assertTrue(escaped.contains("An error occurred while preparing the recording!"), escaped);
        assertFalse(escaped.contains("Starting the recording now."), escaped);
        assertTrue(run("pmirror stop").contains("You are not recording anything!"));
        // No file appears one folder up, where ../x would lead.
        assertFalse(new File("plugins/PlayerMirror/x.pmirror").exists());
    }
}
