// Stand-in for Citizens' PlayerAnimation: sneaking sets the player's state; an arm swing is printed.
package net.citizensnpcs.util;

import org.bukkit.entity.Player;

public enum PlayerAnimation {
    ARM_SWING, ARM_SWING_OFFHAND, SNEAK, STOP_SNEAKING;

    public void play(Player player) {
        if (this == SNEAK || this == STOP_SNEAKING) {
            player.setSneaking(this == SNEAK);
        } else {
            System.out.println(player.getDisplayName() + " swings its " + (this == ARM_SWING ? "main" : "off") + " arm");
        }
    }
}
