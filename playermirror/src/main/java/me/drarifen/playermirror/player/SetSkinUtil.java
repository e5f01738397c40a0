package me.drarifen.playermirror.player;

import net.citizensnpcs.api.npc.NPC;

public class SetSkinUtil {

    /**
     * Gives the NPC the skin of the named player through its Citizens skin metadata. Called before
     * the NPC spawns, so it spawns wearing that skin.
     */
    public static void skin(NPC npc, String skin) {
        // setPersistent rather than a temporary setting, so the value is saved with the NPC.
        npc.data().setPersistent(NPC.PLAYER_SKIN_UUID_METADATA, skin);
    }
}
