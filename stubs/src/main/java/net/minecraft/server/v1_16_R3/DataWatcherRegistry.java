// Stand-in for the server's DataWatcherRegistry: "a" is the serializer of byte entries.
package net.minecraft.server.v1_16_R3;

public class DataWatcherRegistry {

    public static final DataWatcherRegistry a = new DataWatcherRegistry();
}
