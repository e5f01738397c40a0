// Stand-in for Bukkit's HumanEntity: an entity that opens menus and can be told things.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface HumanEntity extends Entity, CommandSender {

    void openInventory(Inventory inventory);

    void closeInventory();
}
