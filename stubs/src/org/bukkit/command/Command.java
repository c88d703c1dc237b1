// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit.command;

/** The command that was run; the plug-in reads nothing of it. */
public class Command {
}
