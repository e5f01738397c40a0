/*
 * Links and unlinks a record and a Citizens NPC: linkNPC stores the id of the NPC the player has
 * selected under LinkID and sets Linked to true, while unlinkNPC clears both. Each change is saved
 * to the plugin config at once, and isSelected reports whether the player has an NPC selected.
 */
package me.drarifen.playermirror.linker;

import me.drarifen.playermirror.Main;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class MainLinker {

    public static void linkNPC(Player p, String RecordName) {
        NPC npc = CitizensAPI.getDefaultNPCSelector().getSelected(p);
        ConfigurationSection cs = Main.plugin.getConfig().getConfigurationSection(RecordName.toLowerCase());
        cs.set("Linked", true);
        cs.set("LinkID", npc.getId());
        Main.plugin.saveConfig();
    }

    public static void unlinkNPC(String RecordName) {
        ConfigurationSection cs = Main.plugin.getConfig().getConfigurationSection(RecordName.toLowerCase());
        cs.set("Linked", false);
        // Setting a Bukkit config path to null removes the LinkID key from the section.
        cs.set("LinkID", null);
        Main.plugin.saveConfig();
    }

    public static boolean isSelected(Player p) {

        if(CitizensAPI.getDefaultNPCSelector().getSelected(p) != null) {
            return true;
        } else {
            return false;
        }
    }
}
