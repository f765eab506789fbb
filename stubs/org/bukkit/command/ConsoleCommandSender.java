// Stand-in for the Paper server, which can't be had here: the server console as a sender.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
