/*
 * Replays a stored recording as a Citizens player NPC. startPlayer reads the record's settings
 * from the plugin config and its per-frame lists from the record's YAML, turning each list into a
 * parallel list indexed by frame. It then reuses a linked NPC or creates one and places it at the
 * first location. A task repeating every tick moves forward one frame per run, pushing the NPC
 * toward that frame's location and applying its facing, animations and equipment. At the last
 * frame the task cancels itself and removes NPCs it created.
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

public class MainPlayer {
	
	public static void startPlayer(String recordName) {
		// The section is looked up by the lowercased record name, and the get calls below assume
		// it exists and has DisplayName, Skin, World and Linked.
		ConfigurationSection csmain = Main.plugin.getConfig().getConfigurationSection(recordName.toLowerCase());
		
		//Load variables from config
		String DisplayName = csmain.get("DisplayName").toString();
		String Skin = csmain.get("Skin").toString();
		String World = csmain.get("World").toString();
		String Linked = csmain.get("Linked").toString();

		
		
		//Load NPC data
		//Locations
		List<String> locs = YAMLManager.getConfigwithName(recordName).getStringList("Locations");
		ArrayList<Location> loc = new ArrayList<Location>();
		for(int i=0;i<locs.size();i++) {
			String s = locs.get(i);
			// Each entry reads "x/y/z/yaw/pitch". For example, "10.5/64/-3/90/0" becomes a
			// Location at (10.5, 64, -3) with yaw 90 and pitch 0. An entry with fewer than five
			// parts throws here.
			String[] parts = s.split("/");
			double x = Double.parseDouble(parts[0]);
			double y = Double.parseDouble(parts[1]);
			double z = Double.parseDouble(parts[2]);
			float yaw = Float.parseFloat(parts[3]);
			float pitch = Float.parseFloat(parts[4]);
			loc.add(new Location(Bukkit.getWorld(World), x,y,z,yaw,pitch));
		}
		
		//Targets
		List<String> target = YAMLManager.getConfigwithName(recordName).getStringList("Targets");
		ArrayList<Location> lookat = new ArrayList<Location>();
		for(int i=0;i<target.size();i++) {
			String s = target.get(i);
			// Targets use only x/y/z, and any extra parts are ignored. Frame i's target is the
			// point the NPC faces on that frame.
			String[] parts = s.split("/");
			double x = Double.parseDouble(parts[0]);
			double y = Double.parseDouble(parts[1]);
			double z = Double.parseDouble(parts[2]);
			lookat.add(new Location(Bukkit.getWorld(World), x,y,z));
		}
		
		//Sneaking
		List<String> sneaking = YAMLManager.getConfigwithName(recordName).getStringList("Sneaking");
		ArrayList<Boolean> sneak = new ArrayList<Boolean>();
		for(int k=0;k<sneaking.size();k++) {
			String s = sneaking.get(k);
			// Any value other than "true", in any case, is stored as false, so the list keeps one
			// entry per recorded frame.
			if(s.equalsIgnoreCase("true")) {
				sneak.add(true);
			}else {
				sneak.add(false);
			}
		}
		
		//Slapping
		List<String> slapping = YAMLManager.getConfigwithName(recordName).getStringList("Slapping");
		ArrayList<Boolean> slapr = new ArrayList<Boolean>();
		ArrayList<Boolean> slapl = new ArrayList<Boolean>();
		// Both lists get an entry on every pass, so they stay as long as Slapping. "true/right"
		// sets only the right flag, "true/left" only the left, and anything else sets neither.
		for(int k=0;k<slapping.size();k++) {
			String s = slapping.get(k);
			if(s.equalsIgnoreCase("true/right")) {
				slapr.add(true);
				slapl.add(false);
			}else if(s.equalsIgnoreCase("true/left")){
				slapl.add(true);
				slapr.add(false);
			}else {
				slapr.add(false);
				slapl.add(false);
			}
		}
		
		//Gliding
		List<String> gliding = YAMLManager.getConfigwithName(recordName).getStringList("Gliding");
		ArrayList<Boolean> glide = new ArrayList<Boolean>();
		for(int k=0;k<gliding.size();k++) {
			String s = gliding.get(k);
			if(s.equalsIgnoreCase("true")){
				glide.add(true);
			}else{
				glide.add(false);
			}
		}
		
		//Swimming
		List<String> swimming = YAMLManager.getConfigwithName(recordName).getStringList("Swimming");
		ArrayList<Boolean> swim = new ArrayList<Boolean>();
		for(int k=0;k<swimming.size();k++) {
			String s = swimming.get(k);
			if(s.equalsIgnoreCase("true")){
				swim.add(true);
			}else{
				swim.add(false);
			}
		}
		
		//MainHand
		List<String> mainHandItems = YAMLManager.getConfigwithName(recordName).getStringList("MainHand");
		ArrayList<ItemStack> mainhand = new ArrayList<ItemStack>();
		for(int k=0;k<mainHandItems.size();k++) {
			String s = mainHandItems.get(k);
			// valueOf needs the exact Material constant name. An unknown name throws before any
			// NPC exists, so nothing is left spawned.
			Material mat = Material.valueOf(s);
			ItemStack stack = new ItemStack(mat);
			mainhand.add(stack);
		}
		
		//OffHand
		List<String> offHandItems = YAMLManager.getConfigwithName(recordName).getStringList("OffHand");
		ArrayList<ItemStack> offhand = new ArrayList<ItemStack>();
		for(int k=0;k<offHandItems.size();k++) {
			String s = offHandItems.get(k);
			Material mat = Material.valueOf(s);
			ItemStack stack = new ItemStack(mat);
			offhand.add(stack);
		}
		
		//Helmet
		List<String> helmetItems = YAMLManager.getConfigwithName(recordName).getStringList("itemHelmet");
		ArrayList<ItemStack> itemHelmet = new ArrayList<ItemStack>();
		for(int k=0;k<helmetItems.size();k++) {
			String s = helmetItems.get(k);
			Material mat = Material.valueOf(s);
			ItemStack stack = new ItemStack(mat);
			itemHelmet.add(stack);
		}
		
		//Chestplate
		List<String> chestplateItems = YAMLManager.getConfigwithName(recordName).getStringList("itemChestplate");
		ArrayList<ItemStack> itemChestplate = new ArrayList<ItemStack>();
		for(int k=0;k<chestplateItems.size();k++) {
			String s = chestplateItems.get(k);
			Material mat = Material.valueOf(s);
			ItemStack stack = new ItemStack(mat);
			itemChestplate.add(stack);
		}
		
		//Leggings
		List<String> leggingsItems = YAMLManager.getConfigwithName(recordName).getStringList("itemLeggings");
		ArrayList<ItemStack> itemLeggings = new ArrayList<ItemStack>();
		for(int k=0;k<leggingsItems.size();k++) {
			String s = leggingsItems.get(k);
			Material mat = Material.valueOf(s);
			ItemStack stack = new ItemStack(mat);
			itemLeggings.add(stack);
		}
		
		//Boots
		List<String> bootsItems = YAMLManager.getConfigwithName(recordName).getStringList("itemBoots");
		ArrayList<ItemStack> itemBoots = new ArrayList<ItemStack>();
		for(int k=0;k<bootsItems.size();k++) {
			String s = bootsItems.get(k);
			Material mat = Material.valueOf(s);
			ItemStack stack = new ItemStack(mat);
			itemBoots.add(stack);
		}
		
		
		//Create NPC
		NPC npc;
		// A linked NPC is found by LinkID and teleported to the first frame rather than spawned,
		// so its entity must already exist.
		if(Linked.equalsIgnoreCase("true")) {
			npc = CitizensAPI.getNPCRegistry().getById(csmain.getInt("LinkID"));
			npc.getEntity().teleport(loc.get(0));
			npc.setFlyable(true);
		}else {
			// The skin is applied before spawning, and the NPC appears at frame 0.
			npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, DisplayName);
			SetSkinUtil.skin(npc, Skin);
			npc.spawn(loc.get(0));
			npc.setFlyable(true);
		}
		
		
		//NPC movement
		new BukkitRunnable() {
			// timer holds the frame the NPC is on. It starts at 0, the spawn point.
			// runTaskTimer(plugin, 0, 1) runs this once per tick, one frame per tick.
			private int timer = 0;
			public void run() {
				// Frames advance until timer reaches the last index. With a single location, the
				// first run goes straight to cleanup.
				if(timer != loc.size()-1) {
					timer++;
					// The velocity is the whole offset to the next frame. For example, from (0,
					// 64, 0) to (0.3, 64, 0.1) it is (0.3, 0, 0.1), so the NPC tries to cover each
					// gap in one tick.
					npc.getEntity().setVelocity(new Vector(loc.get(timer).getX()-npc.getEntity().getLocation().getX(), loc.get(timer).getY()-npc.getEntity().getLocation().getY(), loc.get(timer).getZ()-npc.getEntity().getLocation().getZ()));
					npc.faceLocation(lookat.get(timer));
					// Targets, Sneaking, Slapping, MainHand and OffHand are read on every frame,
					// so each must have at least as many entries as Locations.
					if(sneak.get(timer)){
						PlayerAnimation.SNEAK.play((Player) npc.getEntity());
					}else {
						PlayerAnimation.STOP_SNEAKING.play((Player) npc.getEntity());
					}
					if(slapr.get(timer)){
						PlayerAnimation.ARM_SWING.play((Player) npc.getEntity());
					}
					if(slapl.get(timer)){
						PlayerAnimation.ARM_SWING_OFFHAND.play((Player) npc.getEntity());
					}
					// Gliding and swimming are skipped when their lists are empty. They are only
					// ever set to true, never turned off by this loop.
					if(glide.size() != 0) {
						if(glide.get(timer)) {
							((Player) npc.getEntity()).setGliding(true);
						}
					}
					if(swim.size() != 0) {
						if(swim.get(timer)) {
							((Player) npc.getEntity()).setSwimming(true);
						}
					}
					((Player) npc.getEntity()).getInventory().setItemInMainHand(mainhand.get(timer));
					((Player) npc.getEntity()).getInventory().setItemInOffHand(offhand.get(timer));
					// Armor is applied only when helmets were recorded. The chestplate, leggings
					// and boots lists must then be at least as long.
					if(itemHelmet.size()!= 0){
						((Player) npc.getEntity()).getInventory().setHelmet(itemHelmet.get(timer));
						((Player) npc.getEntity()).getInventory().setChestplate(itemChestplate.get(timer));
						((Player) npc.getEntity()).getInventory().setLeggings(itemLeggings.get(timer));
						((Player) npc.getEntity()).getInventory().setBoots(itemBoots.get(timer));
					}
				}else {
					// Cancelling stops further runs. A linked NPC stays at its last frame, while
					// one created here is despawned and destroyed.
					this.cancel();
					if(!Linked.equalsIgnoreCase("true")) {
						npc.despawn();
						npc.destroy();
					}
				}
			}
		}.runTaskTimer(Main.plugin, 0, 1);

	}
	
}
