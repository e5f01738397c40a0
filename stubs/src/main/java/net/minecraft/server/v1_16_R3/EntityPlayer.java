// Stand-in for the server's EntityPlayer: a player entity's id and the connection to its game client.
package net.minecraft.server.v1_16_R3;

import java.util.concurrent.atomic.AtomicInteger;

public class EntityPlayer {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    public final PlayerConnection playerConnection;

    public EntityPlayer(String name) {
        playerConnection = new PlayerConnection(name);
    }

    public int getId() {
        return id;
    }
}
