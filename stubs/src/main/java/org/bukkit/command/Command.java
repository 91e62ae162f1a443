// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
	private final String name;
	private final List<String> aliases;

	protected Command(String name, List<String> aliases) {
		this.name = name;
		this.aliases = aliases;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);

	/** Completions for the last argument; null where the command has none of its own. */
	public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
