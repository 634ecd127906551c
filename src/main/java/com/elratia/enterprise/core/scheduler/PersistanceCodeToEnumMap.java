package com.elratia.enterprise.core.scheduler;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a utility class to help manage converting persistence codes to enum constants. V just provides type safe
 * return values.
 * 
 * @param <K>
 *            The key type for the map.
 * @param <V>
 *            Any enum that implements PersistableEnum (and thus uses an alternate value to represent the enum value).
 */
public class PersistanceCodeToEnumMap<K, V extends Enum<V> & PersistableEnum<K>> {
	private Map<K, V> map;

	/**
	 * Instantiate the map.
	 * 
	 * @param enumValues
	 *            The enum constants to map by their persistence codes.
	 */
	public PersistanceCodeToEnumMap(V[] enumValues) {
		map = new HashMap<K, V>();
		// If two constants share a code, the later one in the array replaces the earlier one.
		for (V enumVal : enumValues) {
			map.put(enumVal.persistanceCode(), enumVal);
		}
	}

	/**
	 * Get the enum object given the key.
	 * 
	 * @param key
	 *            The persistence code.
	 * 
	 * @return The enum object for the code.
	 */
	public V get(K key) {
		// A null key is rejected here with the enum name, instead of returning null as an unknown
		// code does.
		if (key == null) {
			throw new NullPointerException("Key value for enum type " + getEnumName() + " is null.");
		}
		return map.get(key);
	}

	/**
	 * @return The name of the class that the enum is representing.
	 */
	public String getEnumName() {
		// An empty array leaves no value to read the enum class from, so a fixed name is returned.
		if (map.isEmpty()) {
			return "unknown";
		}
		// This reads the name from any stored constant. Constants with bodies would report their
		// anonymous subclass name.
		return map.values().iterator().next().getClass().getSimpleName();
	}

}
