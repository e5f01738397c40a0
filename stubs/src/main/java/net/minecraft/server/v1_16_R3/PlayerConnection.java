// Stand-in for the server's PlayerConnection: prints each packet that the player's game client receives.
package net.minecraft.server.v1_16_R3;

public class PlayerConnection {

    private final String name;

    public PlayerConnection(String name) {
        this.name = name;
    }

    public void sendPacket(PacketPlayOutEntityMetadata packet) {
        System.out.println("[" + name + "] " + packet);
    }
}
