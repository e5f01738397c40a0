/*
 * Builds the plugin's chest menus and handles clicks and chat typed for them. Menus are told apart
 * only by their view title, which starts with "[PlayerMirror]". Clicking a field puts a mode code
 * for that player into playerChangeChat and closes the menu. The player's next chat message is
 * cancelled and stored, either in the plugin config for a saved recording (codes 1–2) or in
 * per-player draft maps for a new recording (codes 3–6), and the matching menu reopens a tick
 * later. Saved recordings are listed from the config's top-level keys.
 */
package me.drarifen.playermirror.inventories;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.drarifen.playermirror.Main;
import me.drarifen.playermirror.linker.MainLinker;
import me.drarifen.playermirror.player.PlayManager;
import me.drarifen.playermirror.recorder.MainRecorder;
import me.drarifen.playermirror.yaml.YAMLManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as a Bukkit listener so that onChat and onClick receive events; all state lives in
 * per-player maps keyed by the Player object.
 */
public class MainInventory implements Listener{

  /**
   * Saved Recordings page each viewer is on, starting at 1. It is set when the list opens from the
   * main menu, changed by the arrows, read when a deletion reopens the list, and removed by Back.
   */
  private HashMap<Player, Integer> playerPage = new HashMap<>();

  /**
   * Pending chat input per player: 1 and 2 edit a saved recording's display name and skin, 3 to 6
   * set the draft's name, player, display name and skin. While an entry is present, that player's
   * chat messages are captured instead of broadcast.
   */
  private HashMap<Player, Integer> playerChangeChat = new HashMap<>();
  /**
   * Saved recording that modes 1 and 2 apply to; removed together with the mode once the value is
   * written.
   */
  private HashMap<Player, String> playerRecording = new HashMap<>();


  /**
   * Draft fields for a new recording, filled from chat. isAllowed needs all four, and they are
   * cleared once the recording starts.
   */
  private HashMap<Player, String> recordingName = new HashMap<>();
  private HashMap<Player, Player> recordingPlayer = new HashMap<>();
  private HashMap<Player, String> recordingDisplayName = new HashMap<>();
  private HashMap<Player, String> recordingSkin = new HashMap<>();

  public void openMainMenu(Player player){

    // Nine slots; the buttons at 3 and 5 match the slot checks in onClick's Main Menu branch.
    Inventory inv = Bukkit.createInventory(null, 9, "[PlayerMirror] Main Menu");

    inv.setItem(3, generateStack(Material.BOOK, "Saved Recordings", "Click here to see your current recordings."));
    inv.setItem(5, generateStack(Material.FEATHER, "New Recording", "Click here to make a new recording."));

    player.openInventory(inv);

  }

  /**List menu**/
  private void openListMenu(Player player, int page){

    // Top row (slots 0–8) holds the controls, and rows 9–35 hold up to 27 recordings per page.
    Inventory inv = Bukkit.createInventory(null, 36, "[PlayerMirror] Saved Recordings");

    if(page > 1){
      inv.setItem(0, generateStack(Material.ARROW, "Previous Page", "Click here to go to page "+ (page - 1) + "."));
    }

    inv.setItem(4, generateStack(Material.BARRIER, "Back", "Click here to go to the Main Menu"));
    // Next Page is shown on every page, even past the last recording, which gives an empty list
    // page.
    inv.setItem(8, generateStack(Material.ARROW, "Next Page", "Click here to go to page "+ (page + 1) + "."));

    for(int i = 0; i < list().size(); i++){

      if(i >= 27){
        break;
      }

      // Stops once the global index passes the end. With 30 recordings on page 2 the offset is 27,
      // so i = 0..2 shows entries 27..29, and at i = 3, 3 + 27 = 30 > 29 breaks.
      if(i+ (page -1)*27 > list().size() -1){
        break;
      }

      // Each button's display name is the config key with the §9 prefix that generateStack adds;
      // onClick strips it to get the key back.
      inv.setItem(i + 9, generateStack(Material.BOOK, list().get(i + (page -1)*27), "Click here to change the recording settings."));

    }

    player.openInventory(inv);
  }

  /**Recording settings menu**/
  private void openSavedRecordingMenu(Player player, String recording){

    // onClick reads the name back from between the prefix and " settings", so it may hold spaces.
    Inventory inv = Bukkit.createInventory(null, 36, "[PlayerMirror] "+recording+" settings");

    // Slots 0, 1, 3, 4, 5 and 6 must match the branches in onClick's settings handler.
    inv.setItem(0, generateStack(Material.GREEN_CONCRETE, "Play recording", "Click here to play the recording."));
    inv.setItem(1, generateStack(Material.RED_TERRACOTTA, "Delete recording", "Click here to delete the recording."));

    inv.setItem(3, generateStack(Material.PLAYER_HEAD, "Link NPC", "Click here to link an existing NPC to the recording."));
    inv.setItem(4, generateStack(Material.BARRIER, "Unlink NPC", "Click here to unlink the linked NPC from the recording."));

    inv.setItem(5, generateStack(Material.OAK_SIGN, "Display Name", "Click here to change the recordings display name."));
    inv.setItem(6, generateStack(Material.SPRUCE_SIGN, "Skin", "Click here to change the skin of the recording."));

    player.openInventory(inv);

  }

  private void openNewRecordingMenu(Player player){

    // Each field slot turns green once its draft value exists and shows that value as lore;
    // otherwise it is white and asks to be set.
    Inventory inv = Bukkit.createInventory(null, 9, "[PlayerMirror] New Recording");

    if(recordingName.containsKey(player)){
      inv.setItem(0, generateStack(Material.GREEN_CONCRETE, "Recording Name", recordingName.get(player)));
    }else{
      inv.setItem(0, generateStack(Material.WHITE_CONCRETE, "Recording Name", "§cClick to set"));
    }

    if(recordingPlayer.containsKey(player)){
      inv.setItem(1, generateStack(Material.GREEN_CONCRETE, "Player to record", recordingPlayer.get(player).getDisplayName()));
    }else{
      inv.setItem(1, generateStack(Material.WHITE_CONCRETE, "Player to record", "§cClick to set"));
    }


    if(recordingDisplayName.containsKey(player)){
      inv.setItem(2, generateStack(Material.GREEN_CONCRETE, "Display Name", recordingDisplayName.get(player)));

    }else{
      inv.setItem(2, generateStack(Material.WHITE_CONCRETE, "Display Name", "§cClick to set"));
    }

    if(recordingSkin.containsKey(player)){
      inv.setItem(3, generateStack(Material.GREEN_CONCRETE, "Skin", recordingSkin.get(player)));

    }else{
      inv.setItem(3, generateStack(Material.WHITE_CONCRETE, "Skin", "§cClick to set"));
    }

    //start recording button
    if(isAllowed(player)){
      inv.setItem(8, generateStack(Material.ARROW, "Start Recording", "Click to start the recording"));
    }else{
      inv.setItem(8, generateStack(Material.ARROW, "Start Recording", "§cPlease make sure all the white blocks are green before recording!"));
    }


    player.openInventory(inv);
  }

  /**
   * True only when all four draft maps hold an entry for the player.
   */
  private boolean isAllowed(Player player){

    if(recordingName.containsKey(player) && recordingPlayer.containsKey(player) && recordingDisplayName.containsKey(player) && recordingSkin.containsKey(player)){
      return true;
    }

    return false;
  }

  /**
   * Clears only the draft values; any pending chat mode in playerChangeChat is left as it is.
   */
  private void removePlayerRecordData(Player player){

    recordingName.remove(player);
    recordingDisplayName.remove(player);
    recordingPlayer.remove(player);
    recordingSkin.remove(player);

  }

  //Generate buttons for the menu(s)
  private ItemStack generateStack(Material item, String name, String lore){
    // Display names get the §9 prefix and the single lore line gets §7§o. The list menu and
    // onClick rely on that exact §9 prefix.
    ItemStack stack = new ItemStack(item);
    ItemMeta meta = stack.getItemMeta();

    meta.setDisplayName("§9"+name);

    meta.setLore(Collections.singletonList("§7§o"+lore));

    stack.setItemMeta(meta);

    return stack;
  }

  /**
   * Chat arrives on an async thread, so menus are reopened through a BukkitRunnable scheduled on
   * the server thread rather than directly here.
   */
  @EventHandler
  public void onChat(AsyncPlayerChatEvent e){

    if(playerChangeChat.containsKey(e.getPlayer())){

      e.setCancelled(true);

      // Lets players type colour codes with &, for example "&cBob" becomes "§cBob".
      String name = e.getMessage().replaceAll("&" , "§");

      if(playerChangeChat.get(e.getPlayer()) == 1){
        // Stored under the recording's key as "<recording>.DisplayName", or ".Skin" for mode 2,
        // and saved to disk just below.
        Main.plugin.getConfig().set(playerRecording.get(e.getPlayer()) +".DisplayName", name);
      }else if(playerChangeChat.get(e.getPlayer()) == 2){
        Main.plugin.getConfig().set(playerRecording.get(e.getPlayer()) +".Skin", name);
      }


      if(playerChangeChat.get(e.getPlayer()) == 1 || playerChangeChat.get(e.getPlayer()) == 2){

        Main.plugin.saveConfig();

        e.getPlayer().sendMessage(Main.prefix + "Set to: '" +name +"'!");

        // Runs on the next tick. The mode and target stay set until then, because the reopened
        // settings menu still needs playerRecording.
        new BukkitRunnable(){
          @Override
          public void run() {

            openSavedRecordingMenu(e.getPlayer(), playerRecording.get(e.getPlayer()));

            playerChangeChat.remove(e.getPlayer());

            playerRecording.remove(e.getPlayer());

          }
        }.runTaskLater(Main.plugin, 0);
      }else{

        if(playerChangeChat.get(e.getPlayer()) == 3){

          recordingName.put(e.getPlayer(), name);

        }else if(playerChangeChat.get(e.getPlayer()) == 4){

          // An unknown or offline name returns before the mode is removed, so the player's next
          // message is again read as a player name.
          if(Bukkit.getPlayer(name) == null || !Bukkit.getPlayer(name).isOnline()){
            e.getPlayer().sendMessage(Main.prefix + "This player is not online!");
            return;
          }

          recordingPlayer.put(e.getPlayer(), Bukkit.getPlayer(name));

        }else if(playerChangeChat.get(e.getPlayer()) == 5){

          recordingDisplayName.put(e.getPlayer(), name);

        }else if(playerChangeChat.get(e.getPlayer()) == 6){

          recordingSkin.put(e.getPlayer(), name);

        }

        // Reached for modes 3, 5, 6 and for a valid mode 4; the draft menu then reopens with the
        // new value.
        playerChangeChat.remove(e.getPlayer());

        new BukkitRunnable(){
          @Override
          public void run() {
            openNewRecordingMenu(e.getPlayer());
          }
        }.runTaskLater(Main.plugin, 0);
      }
    }




  }


  @EventHandler
  public void onClick(InventoryClickEvent e){

    // Only inventories whose title has the plugin prefix are handled; all others return untouched.
    if(!e.getView().getTitle().startsWith("[PlayerMirror]")){
      return;
    }

    int slot = e.getSlot();

    // Clicks on empty or air slots return before any branch runs. On page 1 this also keeps slot
    // 0, which then has no arrow, from lowering the page.
    if(e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR){
      return;
    }

    if(e.getView().getTitle().equalsIgnoreCase("[PlayerMirror] New Recording")){

      e.setCancelled(true);

      // Slots 0–3 set modes 3–6 and then fall through to the close-and-prompt lines after the
      // chain; slot 8 and any other slot return early.
      if(slot == 0){
        playerChangeChat.put(((Player) e.getWhoClicked()), 3);
      }else if(slot == 1){
        playerChangeChat.put(((Player) e.getWhoClicked()), 4);
      }else if(slot == 2){
        playerChangeChat.put(((Player) e.getWhoClicked()), 5);
      }else if(slot == 3){
        playerChangeChat.put(((Player) e.getWhoClicked()), 6);
      }else if(slot == 8){

        if(isAllowed((Player) e.getWhoClicked())){

          // Checked again here because the chosen player may have logged off since being picked.
          if(recordingPlayer.get(e.getWhoClicked()).isOnline()){

            // MainRecorder.recording is checked for the clicker, so one player can run only one
            // recording at a time from this menu.
            if(!MainRecorder.recording.contains(e.getWhoClicked())){
              MainRecorder.startRecording(e.getWhoClicked(), recordingName.get(e.getWhoClicked()), recordingPlayer.get(e.getWhoClicked()), recordingDisplayName.get(e.getWhoClicked()), recordingSkin.get(e.getWhoClicked()));

              e.getWhoClicked().closeInventory();

              e.getWhoClicked().sendMessage(Main.prefix +"§cTo stop the recording, use §4/pmirror stop");

              // Drafts are cleared only after a successful start; on either error message they
              // stay, so the menu keeps its green fields.
              removePlayerRecordData((Player) e.getWhoClicked());
            }else {
              e.getWhoClicked().sendMessage(Main.prefix + "§cYou are already recording!");
            }
          }else {
            e.getWhoClicked().sendMessage(Main.prefix + "§cThe player to record is not online!");
          }



        }

        return;
      }else{
        return;
      }

      e.getWhoClicked().closeInventory();
      e.getWhoClicked().sendMessage(Main.prefix + "Please type the new value in the chat!");


    }else if(e.getView().getTitle().equalsIgnoreCase("[PlayerMirror] Main Menu")){
      e.setCancelled(true);

      if(slot == 3){

        // Opening the list from the main menu always resets the page to 1.
        playerPage.put(((Player) e.getWhoClicked()), 1);
        openListMenu(((Player) e.getWhoClicked()), 1);

      }else if(slot == 5){

        openNewRecordingMenu(((Player) e.getWhoClicked()));

      }

    }else if(e.getView().getTitle().equalsIgnoreCase("[PlayerMirror] Saved Recordings")){

      e.setCancelled(true);

      //Page switching
      if(slot == 0){
        // Opens the neighbouring page and then stores it, so a later deletion reopens the list on
        // that page.
        openListMenu(((Player) e.getWhoClicked()), playerPage.get(e.getWhoClicked()) -1);
        playerPage.put(((Player) e.getWhoClicked()), playerPage.get(e.getWhoClicked()) -1);
        return;
      }else if(slot == 8){
        openListMenu(((Player) e.getWhoClicked()), playerPage.get(e.getWhoClicked()) +1);
        playerPage.put(((Player) e.getWhoClicked()), playerPage.get(e.getWhoClicked()) +1);
        return;
      }else if(slot == 4){
        playerPage.remove(e.getWhoClicked());
        openMainMenu(((Player) e.getWhoClicked()));
        return;
      }


      // Any other item with meta is taken as a recording button. Its name is recovered by removing
      // the first §9, so "§9myrec" becomes "myrec", and it is checked against YAMLManager before
      // the settings open.
      if(e.getCurrentItem().hasItemMeta()){
        String name = e.getCurrentItem().getItemMeta().getDisplayName().replaceFirst("§9", "");

        if(YAMLManager.ifRecordExists(name)){
          openSavedRecordingMenu(((Player) e.getWhoClicked()), name);
        }else{
          e.getWhoClicked().closeInventory();
          e.getWhoClicked().sendMessage(Main.prefix + "§cThis recording could not be loaded!");
        }
      }

    }else if(e.getView().getTitle().endsWith("settings")) {

      e.setCancelled(true);

      // The settings title is "[PlayerMirror] <name> settings", so the name lies between the two.
      String recording = e.getView().getTitle().substring("[PlayerMirror] ".length(), e.getView().getTitle().length() - " settings".length());

      // Slot numbers follow the layout built in openSavedRecordingMenu.
      if (slot == 0) {

        //Play recording
        PlayManager.startPlayer(recording);
        e.getWhoClicked().closeInventory();
        e.getWhoClicked().sendMessage(Main.prefix + "The recording is now playing!");

      } else if (slot == 1) {

        if (YAMLManager.ifRecordExists(recording)) {
          //Delete recording
          e.getWhoClicked().sendMessage(Main.prefix + "Deleting the recording '" + recording + "'...");

          // Removes the recording's entry under its lowercased key in the main config, then asks
          // YAMLManager to remove its data by name.
          Main.plugin.getConfig().set(recording.toLowerCase(), null);
          Main.plugin.saveConfig();

          try {
            YAMLManager.removeConfigwithName(recording);
          } catch (IOException ex) {
            // An IOException is reported to the clicker, but the list still reopens below.
            ex.printStackTrace();

            e.getWhoClicked().sendMessage(Main.prefix + "Something went wrong while deleting the recording!");
          }


          // Reopens the list on the page stored in playerPage for this player.
          openListMenu(((Player) e.getWhoClicked()), playerPage.get(e.getWhoClicked()));


        }
      } else if (slot == 3) {
        //Link NPC
        if (MainLinker.isSelected((Player) e.getWhoClicked())) {

          // Linking needs both an NPC selected through MainLinker and an existing recording; each
          // failure sends its own message.
          if (YAMLManager.ifRecordExists(recording)) {

            MainLinker.linkNPC((Player) e.getWhoClicked(), recording);

            e.getWhoClicked().closeInventory();

            e.getWhoClicked().sendMessage(Main.prefix + recording + " has been linked to your selected NPC!");
          } else {
            e.getWhoClicked().sendMessage(Main.prefix + "Something went wrong while linking the recording!");
          }


        } else {
          e.getWhoClicked().sendMessage(Main.prefix + "§cPlease select an NPC first!");
        }
      } else if (slot == 4) {
        if (YAMLManager.ifRecordExists(recording)) {

          MainLinker.unlinkNPC(recording);

          e.getWhoClicked().closeInventory();

          e.getWhoClicked().sendMessage(Main.prefix + recording + " has been unlinked from the linked NPC!");

        } else {
          e.getWhoClicked().sendMessage(Main.prefix + "Something went wrong while linking the recording!");
        }
      } else if (slot == 5) {
        // Marks which saved recording the next chat message applies to. onChat writes it to the
        // config as the display name and then reopens this settings menu.
        playerRecording.put(((Player) e.getWhoClicked()), recording);
        playerChangeChat.put(((Player) e.getWhoClicked()), 1);

        e.getWhoClicked().closeInventory();

        e.getWhoClicked().sendMessage(Main.prefix + "Please type the new display name in chat!");
      } else if (slot == 6) {
        //Change skin
        playerRecording.put(((Player) e.getWhoClicked()), recording);
        // Mode 2 sends the next chat message to the recording's Skin key instead of DisplayName.
        playerChangeChat.put(((Player) e.getWhoClicked()), 2);

        e.getWhoClicked().closeInventory();

        e.getWhoClicked().sendMessage(Main.prefix + "Please type the new (player)skin in chat!");
      }
    }
  }


  /**List**/
  private List<String> list(){
    // Rebuilt on every call from the config's top-level keys, skipping "Initialized" in any case.
    // openListMenu calls it several times per slot, so the order follows getKeys each time.
    ArrayList<String> list = new ArrayList<>();

    for(String string: Main.plugin.getConfig().getKeys(false)){
      if(!string.equalsIgnoreCase("Initialized")){
        list.add(string);
      }
    }

    return list;

  }


}
