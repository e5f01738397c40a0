// Stand-in for Bukkit's Material: the items that the plug-in names, and a few for players to hold and wear.
package org.bukkit;

public enum Material {
    AIR, ARROW, BARRIER, BOOK, FEATHER, GREEN_CONCRETE, WHITE_CONCRETE, RED_TERRACOTTA, PLAYER_HEAD, OAK_SIGN, SPRUCE_SIGN,
    DIAMOND_SWORD, SHIELD, STONE, ELYTRA, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS
}
