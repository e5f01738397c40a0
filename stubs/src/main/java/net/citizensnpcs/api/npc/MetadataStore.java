// Stand-in for Citizens' MetadataStore: an NPC's data by key.
package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;

public class MetadataStore {

    private final Map<String, Object> data = new HashMap<>();

    public void setPersistent(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }
}
