/*
 * Accepts any NPC and sneak state, and does nothing with them.
 */
package me.drarifen.playermirror.player.sneak;

import net.citizensnpcs.api.npc.NPC;

public class Sneak_1_17_R1 implements Sneak {

    public void sneakNPC(NPC npc, boolean sneaking) {
        return;
    }

}
