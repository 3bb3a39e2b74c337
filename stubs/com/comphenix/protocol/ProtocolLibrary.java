// Stand-in for ProtocolLib (not shipped): gives the protocol manager of the enabled ProtocolLib.
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static ProtocolManager manager;

    public static void init(ProtocolManager manager) {
        ProtocolLibrary.manager = manager;
    }

    /**
     * Null until init, unlike ProtocolLib.
     */
    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
