// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.representer.Representer;

/** Writes a section as its map, and a serializable object as its map under "==" and its class name. */
public class YamlRepresenter extends Representer {
	public YamlRepresenter() {
		multiRepresenters.put(ConfigurationSection.class,
				data -> representData(((ConfigurationSection) data).getValues(false)));
		multiRepresenters.put(ConfigurationSerializable.class, data -> {
			Map<String, Object> values = new LinkedHashMap<>();
			values.put("==", data.getClass().getName());
			values.putAll(((ConfigurationSerializable) data).serialize());
			return representData(values);
		});
	}
}
