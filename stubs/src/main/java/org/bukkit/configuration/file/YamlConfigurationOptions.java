// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
	private String header;
	private boolean copyDefaults;

	public String header() {
		return header;
	}

	public YamlConfigurationOptions header(String header) {
		this.header = header;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}

	/** Whether saving writes the defaults that the configuration lacks. */
	public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}
}
