// Stand-in for the server's DataWatcher: an entity's metadata entries by index.
package net.minecraft.server.v1_16_R3;

import java.util.Map;
import java.util.TreeMap;

public class DataWatcher {

    private final Map<Integer, Object> entries = new TreeMap<>();

    public DataWatcher(EntityPlayer entity) {
    }

    public <T> void register(DataWatcherObject<T> object, T value) {
        entries.put(object.getIndex(), value);
    }

    public Map<Integer, Object> getEntries() {
        return entries;
    }
}
