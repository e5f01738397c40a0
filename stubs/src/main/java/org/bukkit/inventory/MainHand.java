// Stand-in for Bukkit's MainHand: the hand a player has set as main; stand-in players are right-handed.
package org.bukkit.inventory;

public enum MainHand {
    RIGHT
}
