/*
 * Boots the plug-in on an empty plugins folder and checks its startup lines, the help text and the
 * empty recordings list, then stops the server and checks the shutdown line.
 */
package me.drarifen.playermirror;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BootTest extends ServerTestBase {

    @Test
    void enablesFromPluginYmlAnswersHelpAndShutsDown() {
        String boot = run();
        assertTrue(boot.contains("Your server version: v1_16_R3"), boot);
        assertTrue(boot.contains("PlayerMirror booted successfully!"), boot);

        String help = run("pmirror help");
        // Each of the seven subcommands must begin its own line of the help text.
        for (String subcommand : new String[] {"help", "list", "record", "play", "link", "unlink", "delete"}) {
            assertTrue(help.contains("\n §8§o" + subcommand + " §7§o - "), help);
        }
        assertTrue(run("pmirror list").contains("List of available recordings: \n[]"));

        stop();
        assertTrue(run().contains("PlayerMirror shut down successfully!"));
    }
}
