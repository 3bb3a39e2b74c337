// Stand-in Paper server (not shipped): an online player with granted permissions, the chat it reads and the entities shown to it.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StandInPlayer extends StandInEntity implements Player {
    public final List<String> messages = new ArrayList<>();
    final Set<Entity> shown = new HashSet<>();
    private final String name;
    private final Set<String> permissions;

    StandInPlayer(StandInServer server, String name, Set<String> permissions) {
        super(server.world, null, new Location(server.world, 0, 64, 0),
            UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return world.server.players.contains(this);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        sendJson(ComponentSerializer.toString(TextComponent.fromLegacy(message)));
    }

    // Sends a raw chat component, as a plug-in such as CoreProtect does: it passes ProtocolLib on its way.
    public void sendJson(String json) {
        world.server.protocolLib.sendChat(this, json);
        messages.add(ComponentSerializer.deserialize(json).toPlainText());
    }

    @Override
    public void showEntity(Plugin plugin, Entity entity) {
        shown.add(entity);
    }

    @Override
    public void hideEntity(Plugin plugin, Entity entity) {
        shown.remove(entity);
    }
}
