/*
 * Drives the plug-in's chest menus by clicking slots and typing answers in chat. One test fills in
 * the new-recording form one field at a time and records the player it names. The other opens the
 * settings of a saved recording to rename it, play it and delete it. Each typed answer is followed
 * by a tick before the menu is checked.
 */
package me.drarifen.playermirror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MenuTest extends ServerTestBase {

    @Test
    void theNewRecordingFormRecordsThePlayerItNames() {
        run("join Steve op", "join Alex", "chat Steve /pmirror");
        // Clicks in the menu are cancelled; slot 5 of the main menu opens the new-recording form.
        assertTrue(server.click("Steve", 5).isCancelled());
        String prompt = run("click Steve 0");
        assertTrue(prompt.contains("Please type the new value in the chat!"), prompt);
        String typed = run("chat Steve tour", "tick");
        // The typed answer is not passed on as chat, and the field's slot turns into green
        // concrete with its label.
        assertFalse(typed.contains("<Steve> tour"), typed);
        assertTrue(typed.contains("0: GREEN_CONCRETE \"§9Recording Name\""), typed);

        run("click Steve 1");
        // A player to record who is not online is refused, while Alex, who is online, fills slot
        // 1.
        assertTrue(run("chat Steve Nobody", "tick").contains("This player is not online!"));
        assertTrue(run("chat Steve Alex", "tick").contains("1: GREEN_CONCRETE \"§9Player to record\""));
        // Slot 2 takes the display name, slot 3 the skin, and slot 8 starts the recording.
        run("click Steve 2", "chat Steve &aHero", "tick", "click Steve 3", "chat Steve Notch", "tick");
        assertTrue(run("click Steve 8").contains("Preparing the recording 'tour'..."));

        run("tick", "move Alex 1 0 0", "tick", "move Alex 2 0 0", "tick");
        assertTrue(run("chat Steve /pmirror stop", "tick").contains("Recording saved as 'tour'!"));
        // Alex moved before each of the last two ticks, so three locations are stored, one per
        // tick, starting at the origin.
        assertEquals(List.of("0.0/0.0/0.0/0.0/0.0", "1.0/0.0/0.0/0.0/0.0", "2.0/0.0/0.0/0.0/0.0"), recording("tour").getStringList("Locations"));
        // The & colour code typed in chat is stored in its translated form.
        assertEquals("§aHero", config().getString("tour.DisplayName"));
        // Once the form is finished, ordinary chat from Alex reaches Steve again.
        assertTrue(run("chat Alex hello").contains("[Steve] <Alex> hello"));
    }

    @Test
    void theSettingsMenuRenamesPlaysAndDeletesARecording() {
        // Only the form takes a name with a space.
        run("join Steve op", "chat Steve /pmirror", "click Steve 5", "click Steve 0", "chat Steve my demo", "tick",
                "click Steve 1", "chat Steve Steve", "tick", "click Steve 2", "chat Steve Bob", "tick", "click Steve 3", "chat Steve Notch", "tick",
                "click Steve 8", "tick 2", "chat Steve /pmirror stop", "tick", "chat Steve /pmirror");
        // Slot 3 of the main menu lists the saved recordings; the first one sits in slot 9 under
        // its name, space included.
        assertTrue(run("click Steve 3").contains("9: BOOK \"§9my demo\""));
        assertTrue(run("click Steve 9").contains("opens [PlayerMirror] my demo settings"));

        // Slot 5 of the settings menu asks for a new display name; the answer is translated, saved
        // as DisplayName, and the settings menu opens again.
        run("click Steve 5");
        String renamed = run("chat Steve &aHero", "tick");
        assertTrue(renamed.contains("Set to: '§aHero'!") && renamed.contains("opens [PlayerMirror] my demo settings"), renamed);
        assertEquals("§aHero", config().getString("my demo.DisplayName"));
        // Slot 0 plays the recording through an NPC that carries the new display name.
        assertTrue(run("click Steve 0").contains("NPC 0 §aHero spawned with skin Notch"));

        run("tick 3", "chat Steve /pmirror", "click Steve 3", "click Steve 9");
        // Slot 1 of the settings menu deletes the recording and returns to the saved list, which
        // no longer shows it.
        String deleted = run("click Steve 1");
        assertTrue(deleted.contains("opens [PlayerMirror] Saved Recordings"), deleted);
        assertFalse(deleted.contains("§9my demo\""), deleted);
        assertNull(config().getConfigurationSection("my demo"));
    }
}
