// Stand-in for the server's entity metadata packet: an entity id and the watcher entries it carries.
package net.minecraft.server.v1_16_R3;

import java.util.Map;
import java.util.TreeMap;

public class PacketPlayOutEntityMetadata {

    private final int entityId;
    private final Map<Integer, Object> entries;

    public PacketPlayOutEntityMetadata(int entityId, DataWatcher watcher, boolean all) {
        this.entityId = entityId;
        // Carries every entry whatever all is, though the server's false carries only changed
        // ones.
        this.entries = new TreeMap<>(watcher.getEntries());
    }

    @Override
    public String toString() {
        return "entity " + entityId + " metadata " + entries;
    }
}
