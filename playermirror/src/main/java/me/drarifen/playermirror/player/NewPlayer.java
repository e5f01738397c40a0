/*
 * Replays a recording stored in the sparse format. startPlayer reads the record's config section
 * and its YAML data and turns the position and look-target strings into Location lists. It turns
 * each state or equipment key into a map from tick index to value through getData or getStackData.
 * It then reuses the linked NPC or spawns a new one at the first position, and starts a task that
 * runs every tick, steers the NPC through the positions and applies any state stored for the
 * current tick.
 */
package me.drarifen.playermirror.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drarifen.playermirror.Main;
import me.drarifen.playermirror.player.sneak.Sneak;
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

public class NewPlayer {

    /**
     * Fetched from Main.plugin on the first playback and then kept for every later call.
     */
    private static Sneak sneak;

    public static void startPlayer(String RecordName) {
        if(sneak == null) {
            sneak = Main.plugin.getSneak();
        }

        Main.playbacks++;

        // The config section is looked up by the lower-cased record name, while the YAML data is
        // looked up with RecordName as passed.
        ConfigurationSection csmain = Main.plugin.getConfig().getConfigurationSection(RecordName.toLowerCase());

        String DisplayName = csmain.get("DisplayName").toString();
        String Skin = csmain.get("Skin").toString();
        String World = csmain.get("World").toString();
        // Linked is kept as text and compared ignoring case, so both "true" and "TRUE" select the
        // linked NPC.
        String Linked = csmain.get("Linked").toString();

        List<String> locs = YAMLManager.getConfigwithName(RecordName).getStringList("Locations");

        ArrayList<Location> loc = new ArrayList<>();

        // Each entry has the form x/y/z/yaw/pitch. For example, 10.5/64.0/-3.0/90.0/0.0 gives a
        // Location at (10.5, 64, -3) with yaw 90 and pitch 0 in the record's world. The list index
        // is the tick index.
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

        // Targets hold only x/y/z and give the point the NPC faces at the same tick index, so this
        // list needs an entry for every position index that is played.
        for(int j = 0; j < target.size(); j++) {
            String s = target.get(j);
            String[] parts = s.split("/");
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            lookat.add(new Location(Bukkit.getWorld(World), x, y, z));
        }

        // Each map holds only the ticks that have an entry. A state, once applied, stays until a
        // later tick changes it.
        Map<Integer, String> sneaking = getData(RecordName, "Sneaking");
        Map<Integer, String> slapping = getData(RecordName, "Slapping");
        Map<Integer, String> gliding = getData(RecordName, "Gliding");
        Map<Integer, String> swimming = getData(RecordName, "Swimming");

        Map<Integer, ItemStack> mainHand = getStackData(RecordName, "MainHand");
        Map<Integer, ItemStack> offHand = getStackData(RecordName, "OffHand");
        Map<Integer, ItemStack> itemHelmet = getStackData(RecordName, "ItemHelmet");
        Map<Integer, ItemStack> itemChestplate = getStackData(RecordName, "ItemChestplate");
        Map<Integer, ItemStack> itemLeggings = getStackData(RecordName, "ItemLeggings");
        Map<Integer, ItemStack> itemBoots = getStackData(RecordName, "ItemBoots");

        NPC npc;

        // A linked NPC already exists, so it is only moved to the start. An unlinked NPC is
        // created with the record's name and skin, spawned at the start and tracked in
        // Main.npcList until playback ends.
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

        // Runs every server tick from the first tick on (delay 0, period 1). timer is the index
        // being played, and index 0 is the spawn point, so the task plays indexes 1 to size-1.
        new BukkitRunnable() {
            private int timer = 0;
            private int update = 0;

            @Override
            public void run() {
                if(timer != loc.size()-1) {
                    timer++;
                    update++;
                    // The velocity is the gap from the current position to the next recorded one,
                    // so the NPC covers it in one tick. For example, at x=10.0 with a target x of
                    // 10.3, the x velocity is 0.3.
                    npc.getEntity().setVelocity(new Vector(loc.get(timer).getX() - npc.getEntity().getLocation().getX(), loc.get(timer).getY() - npc.getEntity().getLocation().getY(), loc.get(timer).getZ() - npc.getEntity().getLocation().getZ()));
                    npc.faceLocation(lookat.get(timer));

                    if(sneaking.containsKey(timer)) {
                        if(sneaking.get(timer).equalsIgnoreCase("true")) {
                            sneak.sneakNPC(npc, true);
                        } else if(sneaking.get(timer).equalsIgnoreCase("false")){
                            sneak.sneakNPC(npc, false);
                        }
                    }

                    if(slapping.containsKey(timer)) {
                        // "true/right" swings the main arm and "true/left" swings the off-hand;
                        // any other value does nothing.
                        if(slapping.get(timer).equalsIgnoreCase("true/right")) {
                            PlayerAnimation.ARM_SWING.play((Player) npc.getEntity());
                        } else if(slapping.get(timer).equalsIgnoreCase("true/left")) {
                            PlayerAnimation.ARM_SWING_OFFHAND.play((Player) npc.getEntity());
                        }
                    }

                    if(gliding.containsKey(timer)) {
                        if(gliding.get(timer).equalsIgnoreCase("true")) {
                            ((Player) npc.getEntity()).setGliding(true);
                        } else if(gliding.get(timer).equalsIgnoreCase("false")){
                            ((Player) npc.getEntity()).setGliding(false);
                        }
                    }

                    if(swimming.containsKey(timer)) {
                        if(swimming.get(timer).equalsIgnoreCase("true")) {
                            ((Player) npc.getEntity()).setSwimming(true);
                        } else if(swimming.get(timer).equalsIgnoreCase("false")){
                            ((Player) npc.getEntity()).setSwimming(false);
                        }
                    }

                    if(mainHand.containsKey(timer)) {
                        ((Player) npc.getEntity()).getInventory().setItemInMainHand(mainHand.get(timer));
                    }

                    if(offHand.containsKey(timer)) {
                        ((Player) npc.getEntity()).getInventory().setItemInOffHand(offHand.get(timer));
                    }

                    if(itemHelmet.containsKey(timer)) {
                        ((Player) npc.getEntity()).getInventory().setHelmet(itemHelmet.get(timer));
                    }

                    if(itemChestplate.containsKey(timer)) {
                        ((Player) npc.getEntity()).getInventory().setChestplate(itemChestplate.get(timer));
                    }

                    if(itemLeggings.containsKey(timer)) {
                        ((Player) npc.getEntity()).getInventory().setLeggings(itemLeggings.get(timer));
                    }

                    if(itemBoots.containsKey(timer)) {
                        ((Player) npc.getEntity()).getInventory().setBoots(itemBoots.get(timer));
                    }

                    // update counts the ticks since the last snap. After 101 ticks the NPC is
                    // teleported onto the recorded position, so any offset left by velocity
                    // steering stops growing.
                    if(update > 100) {
                        update = 0;
                        npc.getEntity().teleport(loc.get(timer));
                    }

                } else {
                    // At the last index the task stops. Only NPCs created here are despawned,
                    // destroyed and dropped from npcList; a linked NPC stays where playback left
                    // it.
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

    /**
     * Parses a value stored as the text form of a list, such as "[3:true, 17:false]". It strips
     * the brackets, splits on ", " and then on ":", which gives {3="true", 17="false"}. The exact
     * text "[]" gives an empty map.
     */
    private static Map<Integer, String> getData(String RecordName, String item) {
        Map<Integer, String> map = new HashMap<>();

        if(!YAMLManager.getConfigwithName(RecordName).getString(item).equalsIgnoreCase("[]")) {
            String list = YAMLManager.getConfigwithName(RecordName).getString(item).replace("[", "").replace("]", "");
            String[] entries = list.split(", ");

            for (String entry : entries) {
                String[] split = entry.split(":");

                map.put(Integer.parseInt(split[0]), split[1]);
            }
        }

        return map;
    }

    /**
     * Parses the same way as getData, but each value is a Material name made into a one-item
     * stack, so "5:DIAMOND_SWORD" maps tick 5 to a single diamond sword.
     */
    private static Map<Integer, ItemStack> getStackData(String RecordName, String item) {
        Map<Integer, ItemStack> map = new HashMap<>();

        if(!YAMLManager.getConfigwithName(RecordName).getString(item).equalsIgnoreCase("[]")) {
            String list = YAMLManager.getConfigwithName(RecordName).getString(item).replace("[", "").replace("]", "");
            String[] entries = list.split(", ");

            for (String entry : entries) {
                String[] split = entry.split(":");
                ItemStack stack = new ItemStack(Material.valueOf(split[1]));

                map.put(Integer.parseInt(split[0]), stack);
            }
        }

        return map;
    }
}
