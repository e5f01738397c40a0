// Stand-in for Citizens' NPCRegistry: creates NPCs with increasing ids and finds them by id.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.EntityType;

public class NPCRegistry implements Iterable<NPC> {

    private final Map<Integer, NPC> npcs = new LinkedHashMap<>();
    private int nextId;

    /**
     * Ignores the type, unlike Citizens, which gives the NPC that entity type.
     */
    public NPC createNPC(EntityType type, String name) {
        NPC npc = new NPC(nextId++, name, this);
        npcs.put(npc.getId(), npc);
        return npc;
    }

    public NPC getById(int id) {
        return npcs.get(id);
    }

    void deregister(NPC npc) {
        npcs.remove(npc.getId());
    }

    @Override
    public Iterator<NPC> iterator() {
        return new ArrayList<>(npcs.values()).iterator();
    }
}
