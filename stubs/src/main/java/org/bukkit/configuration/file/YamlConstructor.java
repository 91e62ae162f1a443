// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;

/** Reads a map whose "==" key names ItemStack back into an ItemStack. */
public class YamlConstructor extends SafeConstructor {
	public YamlConstructor() {
		yamlConstructors.put(Tag.MAP, new ConstructYamlMap() {
			@SuppressWarnings("unchecked")
			@Override
			public Object construct(Node node) {
				Map<Object, Object> map = (Map<Object, Object>) super.construct(node);
				return ItemStack.class.getName().equals(map.get("==")) ? ItemStack.deserialize((Map) map) : map;
			}
		});
	}
}
