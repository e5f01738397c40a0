/*
 * Declares one operation that shows a Citizens NPC as sneaking or standing.
 */
package me.drarifen.playermirror.player.sneak;

import net.citizensnpcs.api.npc.NPC;

public interface Sneak {

    void sneakNPC(NPC npc, boolean sneaking);

}
