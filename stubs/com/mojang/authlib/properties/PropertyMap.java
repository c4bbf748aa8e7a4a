// Stand-in for authlib's PropertyMap: the properties of a profile by name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> map = new HashMap<>();

    /**
     * An absent key gives an immutable empty list, not the live view a Guava multimap returns.
     */
    public Collection<Property> get(String key) { return map.getOrDefault(key, List.of()); }

    public boolean put(String key, Property value) { return map.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
}
