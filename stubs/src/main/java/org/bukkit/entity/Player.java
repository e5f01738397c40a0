// Stand-in for Bukkit's Player: a player's name, state and inventory.
package org.bukkit.entity;

import org.bukkit.inventory.MainHand;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends HumanEntity {

    String getDisplayName();

    boolean isOnline();

    boolean isSneaking();

    void setSneaking(boolean sneaking);

    boolean isGliding();

    void setGliding(boolean gliding);

    boolean isSwimming();

    void setSwimming(boolean swimming);

    PlayerInventory getInventory();

    MainHand getMainHand();
}
