// Stand-in for Citizens' NPCSelector: the NPC that each sender has selected.
package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;

public class NPCSelector {

    private final Map<CommandSender, NPC> selected = new HashMap<>();

    public void select(CommandSender sender, NPC npc) {
        selected.put(sender, npc);
    }

    public NPC getSelected(CommandSender sender) {
        return selected.get(sender);
    }
}
