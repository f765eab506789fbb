// Stand-in for the Paper server, which can't be had here: the command handed to executors.
package org.bukkit.command;

public abstract class Command {
}
