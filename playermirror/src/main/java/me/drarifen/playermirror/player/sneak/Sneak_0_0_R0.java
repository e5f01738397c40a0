/*
 * Accepts any NPC and sneak state, and returns at once without sending anything.
 */
package me.drarifen.playermirror.player.sneak;

import net.citizensnpcs.api.npc.NPC;

public class Sneak_0_0_R0 implements Sneak {

    public void sneakNPC(NPC npc, boolean sneaking) {
        return;
    }

}
