/*
 * Reads the record's config section and its per-tick YAML lists, and converts each list into a
 * parallel list of Locations, booleans or one-item ItemStacks, indexed by tick. It then reuses the
 * linked NPC or spawns a new one, and plays the lists back from a task that runs every tick. Each
 * tick, the task steers the NPC to the next position and sets sneaking, arm swings, gliding,
 * swimming, hands and armour from the entries at that index. For this reason, every list that is
 * read without a size check must be at least as long as the Locations list.
 */
package me.drarifen.playermirror.player;

import java.util.ArrayList;
import java.util.List;

import me.drarifen.playermirror.Main;
import me.drarifen.playermirror.yaml.YAMLManager;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.util.PlayerAnimation;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/*
Plays back recordings in the old format (version 1.1.2 or without a version),
where every list holds one entry per tick.
 */
public class OldPlayer {

    /**
     * Expects the record's config section to hold DisplayName, Skin, World and Linked, and the
     * YAML to hold at least one location, because the NPC is placed at index 0.
     */
    public static void startPlayer(String RecordName) {
        Main.playbacks++;

        // The config section is looked up by the lower-cased record name; the per-tick data comes
        // from the YAML for RecordName.
        ConfigurationSection csmain = Main.plugin.getConfig().getConfigurationSection(RecordName.toLowerCase());

        String DisplayName = csmain.get("DisplayName").toString();
        String Skin = csmain.get("Skin").toString();
        String World = csmain.get("World").toString();
        String Linked = csmain.get("Linked").toString();

        List<String> locs = YAMLManager.getConfigwithName(RecordName).getStringList("Locations");

        ArrayList<Location> loc = new ArrayList<>();

        // Each entry has the form x/y/z/yaw/pitch. For example, 0.5/70.0/12.25/180.0/-15.0 gives
        // (0.5, 70, 12.25) with yaw 180 and pitch -15.
        for(int i = 0; i < locs.size(); i++) {
            String s = locs.get(i);
            String[] parts = s.split("/");
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            float yaw = Float.parseFloat(parts[3]);
            float pitch = Float.parseFloat(parts[4]);
            loc.add(new Location(Bukkit.getWorld(World), x, y, z, yaw, pitch));
        }

        List<String> target = YAMLManager.getConfigwithName(RecordName).getStringList("Targets");

        ArrayList<Location> lookat = new ArrayList<>();

        // Look targets hold only x/y/z, and target k is the point the NPC faces at tick k.
        for(int j = 0; j < target.size(); j++) {
            String s = target.get(j);
            String[] parts = s.split("/");
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            lookat.add(new Location(Bukkit.getWorld(World), x, y, z));
        }

        List<String> sneaking = YAMLManager.getConfigwithName(RecordName).getStringList("Sneaking");

        ArrayList<Boolean> sneak = new ArrayList<>();

        // Only "true", in any case, counts as sneaking; every other entry becomes false.
        for(int k = 0; k < sneaking.size(); k++) {
            String s = sneaking.get(k);

            if(s.equalsIgnoreCase("true")) {
                sneak.add(true);
            } else {
                sneak.add(false);
            }
        }

        List<String> slapping = YAMLManager.getConfigwithName(RecordName).getStringList("Slapping");

        ArrayList<Boolean> slapr = new ArrayList<>();
        ArrayList<Boolean> slapl = new ArrayList<>();

        // Each slapping entry fills both lists at the same index, which keeps slapr and slapl the
        // same length. "true/right" gives (true, false), "true/left" gives (false, true), and
        // anything else gives (false, false).
        for(int k = 0; k < slapping.size(); k++) {
            String s = slapping.get(k);

            if(s.equalsIgnoreCase("true/right")) {
                slapr.add(true);
                slapl.add(false);
            } else if (s.equalsIgnoreCase("true/left")) {
                slapl.add(true);
                slapr.add(false);
            } else {
                slapr.add(false);
                slapl.add(false);
            }
        }

        // Gliding and swimming follow the same true-or-false rule as sneaking. These lists may be
        // empty, and the playback task checks for that before it reads them.
        List<String> gliding = YAMLManager.getConfigwithName(RecordName).getStringList("Gliding");

        ArrayList<Boolean> glide = new ArrayList<>();

        for(int k = 0; k < gliding.size(); k++) {
            String s = gliding.get(k);

            if(s.equalsIgnoreCase("true")) {
                glide.add(true);
            } else {
                glide.add(false);
            }
        }

        List<String> swimming = YAMLManager.getConfigwithName(RecordName).getStringList("Swimming");

        ArrayList<Boolean> swim = new ArrayList<>();

        for(int k = 0; k < swimming.size(); k++) {
            String s = swimming.get(k);

            if(s.equalsIgnoreCase("true")) {
                swim.add(true);
            } else {
                swim.add(false);
            }
        }

        List<String> mainHandItems = YAMLManager.getConfigwithName(RecordName).getStringList("MainHand");

        ArrayList<ItemStack> mainhand = new ArrayList<>();

        // Each entry must be the exact name of a Material constant, because Material.valueOf
        // accepts only those names. Each stack holds one item.
        for(int k = 0; k < mainHandItems.size(); k++) {
            String s = mainHandItems.get(k);

            Material mat = Material.valueOf(s);

            ItemStack stack = new ItemStack(mat);

            mainhand.add(stack);
        }

        List<String> offHandItems = YAMLManager.getConfigwithName(RecordName).getStringList("OffHand");

        ArrayList<ItemStack> offhand = new ArrayList<>();

        for(int k = 0; k < offHandItems.size(); k++) {
            String s = offHandItems.get(k);

            Material mat = Material.valueOf(s);

            ItemStack stack = new ItemStack(mat);

            offhand.add(stack);
        }

        // The armour keys here begin with a lower-case "item", unlike the ItemHelmet-style keys
        // that NewPlayer reads.
        List<String> helmetItems = YAMLManager.getConfigwithName(RecordName).getStringList("itemHelmet");

        ArrayList<ItemStack> itemHelmet = new ArrayList<>();

        for(int k = 0; k < helmetItems.size(); k++) {
            String s = helmetItems.get(k);

            Material mat = Material.valueOf(s);

            ItemStack stack = new ItemStack(mat);

            itemHelmet.add(stack);
        }

        List<String> chestplateItems = YAMLManager.getConfigwithName(RecordName).getStringList("itemChestplate");

        ArrayList<ItemStack> itemChestplate = new ArrayList<>();

        for(int k = 0; k < chestplateItems.size(); k++) {
            String s = chestplateItems.get(k);

            Material mat = Material.valueOf(s);

            ItemStack stack = new ItemStack(mat);

            itemChestplate.add(stack);
        }

        List<String> leggingsItems = YAMLManager.getConfigwithName(RecordName).getStringList("itemLeggings");

        ArrayList<ItemStack> itemLeggings = new ArrayList<>();

        for(int k = 0; k < leggingsItems.size(); k++) {
            String s = leggingsItems.get(k);
            Material mat = Material.valueOf(s);

            ItemStack stack = new ItemStack(mat);
            itemLeggings.add(stack);
        }

        List<String> bootsItems = YAMLManager.getConfigwithName(RecordName).getStringList("itemBoots");

        ArrayList<ItemStack> itemBoots = new ArrayList<>();

        for(int k = 0; k < bootsItems.size(); k++) {
            String s = bootsItems.get(k);
            Material mat = Material.valueOf(s);

            ItemStack stack = new ItemStack(mat);
            itemBoots.add(stack);
        }

        NPC npc;

        // A linked NPC is only moved to the first position. Otherwise, a player NPC with the
        // record's name and skin is spawned there and added to Main.npcList.
        if(Linked.equalsIgnoreCase("true")) {
            npc = CitizensAPI.getNPCRegistry().getById(csmain.getInt("LinkID"));
            npc.getEntity().teleport(loc.get(0));
            npc.setFlyable(true);
        } else {
            npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, DisplayName);
            SetSkinUtil.skin(npc, Skin);
            npc.spawn(loc.get(0));
            npc.setFlyable(true);
            Main.npcList.add(npc);
        }

        // Runs every tick from the first tick on. timer indexes every list and starts past index
        // 0, which is the spawn position. The task ends when timer reaches the last Locations
        // index.
        new BukkitRunnable() {
            private int timer = 0;
            private int update = 0;

            @Override
            public void run() {
                if(timer != loc.size()-1) {
                    timer++;
                    update++;
                    // The velocity equals the offset to the next recorded point, so each step is
                    // covered in one tick. For example, moving from y=64.0 to y=64.42 gives a y
                    // velocity of 0.42.
                    npc.getEntity().setVelocity(new Vector(loc.get(timer).getX() - npc.getEntity().getLocation().getX(), loc.get(timer).getY() - npc.getEntity().getLocation().getY(), loc.get(timer).getZ() - npc.getEntity().getLocation().getZ()));
                    npc.faceLocation(lookat.get(timer));

                    // Sneaking is set on the entity every tick, not only when it changes.
                    if(sneak.get(timer)) {
                        ((Player)npc.getEntity()).setSneaking(true);
                    } else {
                        ((Player)npc.getEntity()).setSneaking(false);
                    }

                    if(slapr.get(timer)) {
                        PlayerAnimation.ARM_SWING.play((Player)npc.getEntity());
                    }

                    if(slapl.get(timer)) {
                        PlayerAnimation.ARM_SWING_OFFHAND.play((Player)npc.getEntity());
                    }
                    // An empty list skips this step. A false entry leaves the current gliding
                    // state unchanged, because only true is applied.
                    if(glide.size() != 0) {
                        if (glide.get(timer)) {
                            ((Player) npc.getEntity()).setGliding(true);
                        }
                    }

                    if(swim.size() != 0) {
                        if (swim.get(timer)) {
                            ((Player) npc.getEntity()).setSwimming(true);
                        }
                    }

                    ((Player)npc.getEntity()).getInventory().setItemInMainHand(mainhand.get(timer));
                    ((Player)npc.getEntity()).getInventory().setItemInOffHand(offhand.get(timer));

                    // The size of the helmet list decides for all four armour slots, so the
                    // chestplate, leggings and boots lists need entries whenever the helmet list
                    // has them.
                    if(itemHelmet.size() != 0) {
                        ((Player)npc.getEntity()).getInventory().setHelmet(itemHelmet.get(timer));
                        ((Player)npc.getEntity()).getInventory().setChestplate(itemChestplate.get(timer));
                        ((Player)npc.getEntity()).getInventory().setLeggings(itemLeggings.get(timer));
                        ((Player)npc.getEntity()).getInventory().setBoots(itemBoots.get(timer));
                    }

                    // After 101 ticks without a snap, the NPC is teleported onto the recorded
                    // point and the count starts again, which limits any offset from velocity
                    // steering.
                    if(update > 100) {
                        update = 0;
                        npc.getEntity().teleport(loc.get(timer));
                    }

                } else {
                    // Stops the task. Only an NPC spawned by this playback is removed; a linked
                    // NPC stays at its last position.
                    cancel();
                    if(!Linked.equalsIgnoreCase("true")) {
                        npc.despawn();
                        npc.destroy();
                        Main.npcList.remove(npc);
                    }
                }
            }
        }.runTaskTimer(Main.plugin, 0, 1);
    }
}
