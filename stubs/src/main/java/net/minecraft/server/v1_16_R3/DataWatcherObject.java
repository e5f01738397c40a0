// Stand-in for the server's DataWatcherObject: a metadata index and the serializer of its value type.
package net.minecraft.server.v1_16_R3;

public class DataWatcherObject<T> {

    private final int index;

    public DataWatcherObject(int index, DataWatcherRegistry serializer) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
