package me.drarifen.playermirror.recorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.drarifen.playermirror.Main;
import me.drarifen.playermirror.yaml.YAMLManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.MainHand;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Records a player's movement and state once per tick and writes it to a YAML file when the sender
 * asks to stop.
 */
public class MainRecorder implements Listener {
	
	/**
	 * A sender is in stoprecording to ask its running task to finish; the task then removes it
	 * from both lists.
	 */
	public static List<CommandSender> recording = new ArrayList<>();
	public static List<CommandSender> stoprecording = new ArrayList<>();
	/**
	 * Players who slapped since the last tick; each recording takes out only its own player.
	 */
	private static Set<Player> isSlappingRight = new HashSet<>();
	private static Set<Player> isSlappingLeft = new HashSet<>();
	
	@SuppressWarnings("deprecation")
	public static void startRecording(CommandSender sender, String recordName, Player player, String displayName, String skin) {
		//Increase a number with 1, that we can keep track how many recordings there are recording
		Main.recordings = Main.recordings + 1;
		
		//Send message to sender
		sender.sendMessage(Main.prefix + "Preparing the recording '" + recordName + "'...");
		recording.add(sender);
		// A slap from before the recording starts is not part of it.
		isSlappingRight.remove(player);
		isSlappingLeft.remove(player);
		
		//Create a configuration sector
		Main.plugin.getConfig().createSection(recordName.toLowerCase());
		// The section name is lower-cased, so names differing only in case share one section.
		ConfigurationSection cs = Main.plugin.getConfig().getConfigurationSection(recordName.toLowerCase());
		
		//Save variables to the config
		cs.set("World", player.getWorld().getName());
		cs.set("DisplayName", displayName);
		cs.set("Skin", skin);
		cs.set("Linked", false);
		Main.plugin.saveConfig();
		
		try {
			//Create the recording file
			YAMLManager.addConfigwithName(recordName);
		} catch (IOException e) {
			e.printStackTrace();
			sender.sendMessage(Main.prefix + "An error occurred while preparing the recording!");
			recording.remove(sender);
			return;
		}
		
		//Prepare recording successful
		sender.sendMessage(Main.prefix + "Preperation successfull! Starting the recording now.");
		
		//Start the recording
		new BukkitRunnable()
		{
			
			//Create lists
			ArrayList<String> locs = new ArrayList<>();
			// locs and lookat get one entry every tick, so list index + 1 equals the tick number
			// used as key in the maps.
			ArrayList<String> lookat = new ArrayList<>();
			// The maps hold only changes, keyed by tick, e.g. sneak at tick 40 and stand at tick
			// 95 gives {40=true, 95=false}.
			HashMap<Integer, String> sneaking = new HashMap<>();
			HashMap<Integer, String> slapping = new HashMap<>();
			HashMap<Integer, String> isGliding = new HashMap<>();
			HashMap<Integer, String> isSwimming = new HashMap<>();
			HashMap<Integer, String> itemMain = new HashMap<>();
			HashMap<Integer, String> itemOff = new HashMap<>();
			HashMap<Integer, String> itemHelmet = new HashMap<>();
			HashMap<Integer, String> itemChestplate = new HashMap<>();
			HashMap<Integer, String> itemLeggings = new HashMap<>();
			HashMap<Integer, String> itemBoots = new HashMap<>();
			
			//Ticks counter
			int timer = 0;
			
			//Remember the previous state of the player
			boolean wasSneaking = false;
			boolean wasGliding = false;
			boolean wasSwimming = false;
			// Starting at AIR means an empty hand on the first tick records nothing, while any
			// item is recorded at tick 1.
			Material wasItemMain = Material.AIR;
			Material wasItemOff = Material.AIR;
			Material wasItemHelmet = Material.AIR;
			Material wasItemChestplate = Material.AIR;
			Material wasItemLeggings = Material.AIR;
			Material wasItemBoots = Material.AIR;
			
		    @Override
		    public void run()
		    {
		    	
		    	//Add a tick to the tick timer
		    	timer = timer + 1;
		    	// The stop request is checked at the start of each tick, so the tick that sees it
		    	// records no data.
		    	if(!stoprecording.contains(sender)) {
		    		
		    		//Start recording the location of the player
			        locs.add(player.getLocation().getX() + "/" + player.getLocation().getY() + "/" + player.getLocation().getZ() + "/" + player.getLocation().getYaw() + "/" + player.getLocation().getPitch());
			        // The result is one block ahead along the view direction from the feet
			        // location.
			        Location target = getTargetBlock(player);
			        lookat.add(target.getX() + "/" + target.getY() + "/" + target.getZ());
			        
			        /* -- Here begin the checks for changes --
			         * 
			         *      The idea behind this is to only add to the data as
			         *      much as we need. So not to fill up the storage.
			         * 
			         * -- */
			        
			        //Check for sneaking waypoints
			        if(player.isSneaking() && !wasSneaking) {
			        	wasSneaking = true;
				        sneaking.put(timer, "true");
			        } else if(!player.isSneaking() && wasSneaking) {
		        		wasSneaking = false;
				        sneaking.put(timer, "false");
			        }
			        
			        //Check for slapping waypoints
			        if(isSlappingRight.remove(player)) {
			        	// The player is taken out as soon as the slap is recorded, so one click gives one
			        	// entry; a right slap wins over a left one in the same tick.
				        slapping.put(timer, "true/right");
			        } else if(isSlappingLeft.remove(player)) {
				        slapping.put(timer, "true/left");
			        }
			        
			        //Check for gliding waypoints
			        if(player.isGliding() && !wasGliding) {
			        	wasGliding = true;
				        isGliding.put(timer, "true");
			        } else if(!player.isGliding() && wasGliding) {
		        		wasGliding = false;
				        isGliding.put(timer, "false");
			        }
			        
			        //Check for swimming waypoints
			        if(player.isSwimming() && !wasSwimming) {
			        	wasSwimming = true;
				        isSwimming.put(timer, "true");
			        } else if(!player.isSwimming() && wasSwimming) {
		        		wasSwimming = false;
				        isSwimming.put(timer, "false");
			        }
			        
			        //Check for item-main waypoints
			        if(wasItemMain != player.getInventory().getItemInMainHand().getType()) {
			        	wasItemMain = player.getInventory().getItemInMainHand().getType();
			        	itemMain.put(timer, player.getInventory().getItemInMainHand().getType().toString());
			        }
			        
			        //Check for item-off waypoints
			        if(wasItemOff != player.getInventory().getItemInOffHand().getType()) {
			        	wasItemOff = player.getInventory().getItemInOffHand().getType();
			        	itemOff.put(timer, player.getInventory().getItemInOffHand().getType().toString());
			        }
			        
			        // A null slot counts as AIR, so removing armour is stored as a change to AIR.
			        if(player.getInventory().getHelmet() != null) {
				        if(wasItemHelmet != player.getInventory().getHelmet().getType()) {
				        	wasItemHelmet = player.getInventory().getHelmet().getType();
				        	itemHelmet.put(timer, player.getInventory().getHelmet().getType().toString());
				        }
			        } else {
			        	if(wasItemHelmet != Material.AIR) {
			        		wasItemHelmet = Material.AIR;
				        	itemHelmet.put(timer, Material.AIR.toString());
			        	}
			        }
			        
			        if(player.getInventory().getChestplate() != null) {
				        if(wasItemChestplate != player.getInventory().getChestplate().getType()) {
				        	wasItemChestplate = player.getInventory().getChestplate().getType();
				        	itemChestplate.put(timer, player.getInventory().getChestplate().getType().toString());
				        }
			        } else {
			        	if(wasItemChestplate != Material.AIR) {
			        		wasItemChestplate = Material.AIR;
				        	itemChestplate.put(timer, Material.AIR.toString());
			        	}
			        }
			        
			        if(player.getInventory().getLeggings() != null) {
				        if(wasItemLeggings != player.getInventory().getLeggings().getType()) {
				        	wasItemLeggings = player.getInventory().getLeggings().getType();
				        	itemLeggings.put(timer, player.getInventory().getLeggings().getType().toString());
				        }
			        } else {
			        	if(wasItemLeggings != Material.AIR) {
			        		wasItemLeggings = Material.AIR;
				        	itemLeggings.put(timer, Material.AIR.toString());
			        	}
			        }
			        
			        if(player.getInventory().getBoots() != null) {
				        if(wasItemBoots != player.getInventory().getBoots().getType()) {
				        	wasItemBoots = player.getInventory().getBoots().getType();
				        	itemBoots.put(timer, player.getInventory().getBoots().getType().toString());
				        }
			        } else {
			        	if(wasItemBoots != Material.AIR) {
			        		wasItemBoots = Material.AIR;
				        	itemBoots.put(timer, Material.AIR.toString());
			        	}
			        }
		    	
		    	} else {
		    		
		    		//The recording is being stopped, so stop the timer task
		    		cancel();
		    		sender.sendMessage(Main.prefix + "Stopping the recording...");
		    		
		    		//Call the current configuration as a variable
		    		FileConfiguration file = YAMLManager.getConfigwithName(recordName);
		    		
		    		if(file != null) {
		    			
		    			//Start saving data to the file
		    			file.set("Recording-Version", Main.plugin.getDescription().getVersion());
		    			file.set("Locations", locs);
			    		file.set("Targets", lookat);
			    		setMap(file, "Sneaking", sneaking);
			    		setMap(file, "Slapping", slapping);
			    		setMap(file, "Gliding", isGliding);
			    		setMap(file, "Swimming", isSwimming);
			    		setMap(file, "MainHand", itemMain);
			    		setMap(file, "OffHand", itemOff);
			    		setMap(file, "ItemHelmet", itemHelmet);
			    		// Each map is stored as a list of "tick:value" strings, e.g. "40:true" or
			    		// "12:true/right".
			    		setMap(file, "ItemChestplate", itemChestplate);
			    		setMap(file, "ItemLeggings", itemLeggings);
			    		setMap(file, "ItemBoots", itemBoots);
			    		
			    		//Stop recording the recording, save the file!
			    		try {
							file.save(YAMLManager.getFile(recordName));
							//Send recording saved message
							sender.sendMessage(Main.prefix + "Recording saved as '" + recordName + "'!");
						} catch (IOException e) {
							e.printStackTrace();
							sender.sendMessage(Main.prefix + "Something went wrong while saving the recording!");
						}
			    		
		    		} else {
		    			sender.sendMessage(Main.prefix + "Something went wrong while saving the recording!");
		    		}
		    		
		    		//Remove the sender from both lists
		    		recording.remove(sender);
		    		stoprecording.remove(sender);
		    		
		    	}
		    	
		    }
			
		}.runTaskTimer(Main.plugin, 0, 1);
		
	}

	/**
	 * Turns a tick map into "tick:value" strings; HashMap order is not sorted, so readers must
	 * parse the tick rather than rely on list order.
	 */
	private static void setMap(FileConfiguration file, String path, HashMap<Integer, String> map) {
		
		List<String> list = new ArrayList<>();
		
		for(Map.Entry<Integer, String> entry : map.entrySet()) {
			list.add(entry.getKey() + ":" + entry.getValue());
		}

		file.set(path, list);
		
	}
	
    @SuppressWarnings("deprecation")
	public static Location getTargetBlock(Player player) {

        // Location and getDirection return copies, so add changes only this copy and not the
        // player.
        Location location = player.getLocation();
        Vector vec = player.getLocation().getDirection();
		return location.add(vec);
    }
	
	@EventHandler
	public void onSlap(PlayerInteractEvent e) {
		
		if(e.getAction().equals(Action.LEFT_CLICK_BLOCK) || e.getAction().equals(Action.LEFT_CLICK_AIR)) {
			
			// The player's main-hand setting decides right or left; it is not the hand that
			// clicked.
			if(e.getPlayer().getMainHand().equals(MainHand.RIGHT)) {
				isSlappingRight.add(e.getPlayer());
			} else {
				isSlappingLeft.add(e.getPlayer());
			}
			
		}
		
	}
	
}
