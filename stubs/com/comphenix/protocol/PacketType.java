// Stand-in for ProtocolLib (not shipped): the packet types that the plug-in listens to.
package com.comphenix.protocol;

public class PacketType {
    public static class Play {
        public static class Server {
            public static final PacketType CHAT = new PacketType();
            public static final PacketType SYSTEM_CHAT = new PacketType();
        }
    }
}
