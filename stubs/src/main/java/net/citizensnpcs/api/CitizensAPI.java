// Stand-in for Citizens' CitizensAPI: the NPC registry and the selector of this server.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.NPCSelector;

public final class CitizensAPI {

    private static NPCRegistry registry = new NPCRegistry();
    private static NPCSelector selector = new NPCSelector();

    private CitizensAPI() {
    }

    public static NPCRegistry getNPCRegistry() {
        return registry;
    }

    public static NPCSelector getDefaultNPCSelector() {
        return selector;
    }

    /**
     * Starts with no NPCs and no selections; the stand-in server calls it when it boots.
     */
    public static void reset() {
        registry = new NPCRegistry();
        selector = new NPCSelector();
    }
}
