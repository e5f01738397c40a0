/*
 * Exercises the link, unlink and delete subcommands on a short recording, reading config.yml and
 * the Recordings folder back from disk after each step. A second test checks the replies to a
 * player without op, a bare command, a missing NPC selection, a missing or unknown recording name,
 * and a command that only players may use.
 */
package me.drarifen.playermirror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.junit.jupiter.api.Test;

class ManageTest extends ServerTestBase {

    @Test
    void linksUnlinksAndDeletesARecording() {
        // Records two ticks of Steve, then creates two NPCs and has Steve select the second one.
        run("join Steve op", "pmirror record demo Steve Bob Notch", "tick 2", "pmirror stop", "tick",
                "npc Guide", "npc Helper", "select Steve 1");

        assertTrue(run("chat Steve /pmirror link demo").contains("demo has been linked to your selected NPC!"));
        ConfigurationSection demo = config().getConfigurationSection("demo");
        assertEquals("true", demo.getString("Linked"));
        // LinkID holds the id of the NPC Steve selected, here 1, not the 0 of the first NPC.
        assertEquals(1, demo.getInt("LinkID"));

        assertTrue(run("chat Steve /pmirror unlink demo").contains("demo has been unlinked!"));
        demo = config().getConfigurationSection("demo");
        assertEquals("false", demo.getString("Linked"));
        // Unlinking stores Linked as the text false and removes the LinkID key instead of keeping
        // the old id.
        assertNull(demo.get("LinkID"));

        assertTrue(run("pmirror delete demo").contains("Deleting the recording 'demo'..."));
        assertNull(config().getConfigurationSection("demo"));
        // Delete removes both the config section and the .pmirror file, so the list is empty
        // again.
        assertFalse(new File("plugins/PlayerMirror/Recordings/demo.pmirror").exists());
        assertTrue(run("pmirror list").contains("List of available recordings: \n[]"));
    }

    @Test
    void answersSendersWithoutRightsNamesOrSelection() {
        run("join Steve op", "join Alex");
        // Alex has no op, so help gives only the credit line and no list of subcommands.
        String credit = run("chat Alex /pmirror help");
        assertTrue(credit.contains("[Alex] §8[§9§oPlayerMirror§8§o]§7 developed by mirrordev."), credit);
        assertFalse(credit.contains("List of subcommands"), credit);

        // A player who sends the bare command gets the main menu as well as the hint, while the
        // console gets only the hint.
        String bare = run("chat Steve /pmirror");
        assertTrue(bare.contains("[Steve] opens [PlayerMirror] Main Menu"), bare);
        assertTrue(bare.contains("[Steve] §8[§9§oPlayerMirror§8§o]§7 Need help? try typing §8§o/pmirror help"), bare);
        String consoleBare = run("pmirror");
        assertTrue(consoleBare.contains("Need help?") && !consoleBare.contains("opens"), consoleBare);

        // The reply is about the missing selection even though the name is unknown, so the
        // selection is checked before the recording name.
        assertTrue(run("chat Steve /pmirror link nothing").contains("You do not have an npc selected!"));
        // With an NPC selected, each of these four subcommands answers a missing name with its
        // usage line and an unknown name with a does-not-exist reply.
        run("npc Guide", "select Steve 0");
        for (String subcommand : new String[] {"play", "link", "unlink", "delete"}) {
            assertTrue(run("chat Steve /pmirror " + subcommand).contains("Incorrect usage! try using §8§o/pmirror " + subcommand + " <Recording name>"), subcommand);
            assertTrue(run("chat Steve /pmirror " + subcommand + " nothing").contains("The recording 'nothing' does not exist!"), subcommand);
        }
        // From the console, link is refused as player-only before the name is looked up.
        assertTrue(run("pmirror link nothing").contains("This command is only available to players!"));
    }
}
