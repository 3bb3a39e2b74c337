// Stand-in for ProtocolLib (not shipped): when a listener runs.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    NORMAL
}
