// Stand-in for ProtocolLib (not shipped): a packet listener of a plug-in for some packet types.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final ListeningWhitelist sendingWhitelist;

    /**
     * The priority is ignored here, unlike ProtocolLib, which keeps it in the listener's
     * whitelists.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.sendingWhitelist = new ListeningWhitelist(Set.of(types));
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public ListeningWhitelist getSendingWhitelist() {
        return sendingWhitelist;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
