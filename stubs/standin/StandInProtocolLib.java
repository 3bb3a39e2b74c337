// Stand-in Paper server (not shipped): the ProtocolLib plug-in, handing each chat message sent to a player to the SYSTEM_CHAT listeners.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInProtocolLib extends JavaPlugin implements ProtocolManager {
    private final List<PacketListener> listeners = new ArrayList<>();

    @Override
    public void onEnable() {
        ProtocolLibrary.init(this);
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> listener.getPlugin() == plugin);
    }

    void sendChat(Player player, String json) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.SYSTEM_CHAT);
        packet.getChatComponents().write(0, WrappedChatComponent.fromJson(json));
        // Listeners run in the order they were added, not by priority as in ProtocolLib.
        for (PacketListener listener : new ArrayList<>(listeners)) {
            if (listener.getSendingWhitelist().getTypes().contains(packet.getType())) {
                listener.onPacketSending(PacketEvent.fromServer(this, packet, player));
            }
        }
    }
}
