// Stand-in for Bukkit's CommandSender: the console or a player that runs commands and receives messages.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    boolean isOp();
}
