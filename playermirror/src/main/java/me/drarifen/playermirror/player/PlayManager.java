/*
 * Chooses the player for a record by its Recording-Version. No version, or "1.1.2", goes to
 * OldPlayer's per-tick format; any other value goes to NewPlayer.
 */
package me.drarifen.playermirror.player;

import me.drarifen.playermirror.yaml.YAMLManager;

public class PlayManager {

    public static void startPlayer(String RecordName) {

        String version = YAMLManager.getConfigwithName(RecordName).getString("Recording-Version");

        if(version == null || version.equalsIgnoreCase("1.1.2")) {
            //Old method for starting a record
            OldPlayer.startPlayer(RecordName);
        } else {
            NewPlayer.startPlayer(RecordName);
        }
    }
}
