/*
 * Watches outgoing chat packets through ProtocolLib, turns their JSON into plain text, and looks
 * for block coordinates using the regexes from the config. When it finds them, it asks the
 * visualizer to mark that block for the receiving player. The action (place, break, interact) and
 * the block material come from the same line first, then from that player's last ten chat lines,
 * and finally from a CoreProtect block lookup. enable must run first: it hooks CoreProtect,
 * compiles the patterns and registers the listener. reload recompiles only the patterns. disable
 * unregisters the listener and clears the per-player buffers.
 */
package me.seldanor.coreprotectvisualizer;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.coreprotect.CoreProtect;
import net.coreprotect.CoreProtectAPI;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessageInterceptor {

    /**
     * Captures the value of each "text" key. The match stops at the first double quote.
     */
    private static final Pattern JSON_TEXT_PATTERN = Pattern.compile("\"text\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern JSON_TRANSLATE_PATTERN = Pattern.compile("\"translate\"\\s*:\\s*\"([^\"]*)\"");
    /**
     * The [^}]* gaps keep a match inside one JSON object level between hoverEvent, value and the
     * inner text key.
     */
    private static final Pattern HOVER_VALUE_TEXT_PATTERN = Pattern.compile("\"hoverEvent\"[^}]*\"value\"[^}]*\"text\"\\s*:\\s*\"([^\"]*)\"");
    /**
     * Matches words that start with a letter and are at least two characters long, as candidates
     * for Material names.
     */
    private static final Pattern MATERIAL_PATTERN = Pattern.compile("\\b([A-Za-z][A-Za-z_0-9]+)\\b");
    /**
     * 2592000 seconds is 30 × 24 × 3600, a lookback window of 30 days for blockLookup.
     */
    private static final int COREPROTECT_LOOKBACK_SECONDS = 2592000;

    private final CoreVisualizerPlugin plugin;
    private final VisualizerManager visualizerManager;
    private final List<Pattern> coordinatePatterns;

    /**
     * Holds per-player recent chat lines, newest first, capped at MESSAGE_BUFFER_SIZE. Entries are
     * kept until disable clears the whole map.
     */
    private final Map<UUID, Deque<MessageSlot>> messageBuffer;
    private static final int MESSAGE_BUFFER_SIZE = 10;

    /**
     * Stays null unless enable gets past both checks, and disable uses it to know whether a
     * listener was registered.
     */
    private ProtocolManager protocolManager;
    private CoreProtectAPI coreProtectAPI;

    /**
     * Info extracted from a single chat message at ingestion time.
     */
    private record MessageSlot(VisualAction action, @Nullable Material material) {
    }

    public MessageInterceptor(CoreVisualizerPlugin plugin, VisualizerManager visualizerManager) {
        this.plugin = plugin;
        this.visualizerManager = visualizerManager;
        // A copy-on-write list, so the packet handler can iterate over it while loadPatterns
        // clears and refills it.
        this.coordinatePatterns = new CopyOnWriteArrayList<>();
        this.messageBuffer = new ConcurrentHashMap<>();
    }

    public void enable() {
        if (!plugin.getConfig().getBoolean("message-interception.enabled", true)) {
            plugin.getLogger().info("Message interception is disabled in config.");
            return;
        }

        // This returns before any ProtocolLib class is used, so protocolManager stays null and
        // disable does nothing to the listener.
        if (!plugin.getServer().getPluginManager().isPluginEnabled("ProtocolLib")) {
            plugin.getLogger().warning("ProtocolLib not found. Message interception disabled.");
            return;
        }

        // Ordering matters here: the API and patterns are set up before the listener is
        // registered, so the first handled packet already sees them.
        hookCoreProtect();
        loadPatterns();

        protocolManager = ProtocolLibrary.getProtocolManager();
        protocolManager.addPacketListener(new PacketAdapter(
                plugin,
                ListenerPriority.NORMAL,
                PacketType.Play.Server.CHAT,
                PacketType.Play.Server.SYSTEM_CHAT
        ) {
            @Override
            public void onPacketSending(PacketEvent event) {
                handleChatPacket(event);
            }
        });

        plugin.getLogger().info("Message interception enabled via ProtocolLib.");
    }

    private void hookCoreProtect() {
        try {
            Plugin cp = plugin.getServer().getPluginManager().getPlugin("CoreProtect");
            // coreProtectAPI is assigned even when the API reports itself disabled. The second
            // check only controls the log line. Any exception leaves the field null, so
            // queryCoreProtect returns null.
            if (cp instanceof CoreProtect coreProtect && coreProtect.isEnabled()) {
                coreProtectAPI = coreProtect.getAPI();
                if (coreProtectAPI != null && coreProtectAPI.isEnabled()) {
                    plugin.getLogger().info("CoreProtect API v" + coreProtectAPI.APIVersion() + " hooked.");
                }
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to hook CoreProtect API: " + e.getMessage());
        }
    }

    private void loadPatterns() {
        coordinatePatterns.clear();
        List<String> patternStrings = plugin.getConfig().getStringList("message-interception.coordinate-patterns");
        for (String patternStr : patternStrings) {
            try {
                // Each pattern must capture x, y and z as groups 1 to 3 for extractCoordinates.
                // Invalid regexes are logged and skipped, not fatal.
                coordinatePatterns.add(Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid regex pattern: " + patternStr);
            }
        }
    }

    /**
     * Runs for every outgoing chat packet, but only for players with the visualizer enabled. Lines
     * without text are ignored before they reach the buffer.
     */
    private void handleChatPacket(@NotNull PacketEvent event) {
        Player player = event.getPlayer();
        if (!visualizerManager.isEnabled(player)) return;

        // Get the raw JSON from the packet
        String rawJson = extractRawJson(event);
        if (rawJson == null) return;

        // Convert JSON to plain text for coordinate extraction
        String plainText = jsonToPlainText(rawJson);
        if (plainText.isEmpty()) return;

        // Get or create message buffer for this player
        Deque<MessageSlot> buffer = messageBuffer.computeIfAbsent(
            player.getUniqueId(), k -> new ArrayDeque<>(MESSAGE_BUFFER_SIZE));

        // Extract action + material from THIS message
        VisualAction thisAction = determineAction(plainText);
        Material thisMaterial = extractBlockMaterial(plainText);

        // Debug: log when a message has an action but no coordinates (multi-line)
        if (thisAction != VisualAction.UNKNOWN && extractCoordinates(plainText) == null) {
            plugin.getLogger().info("[BUFFER] action=" + thisAction + " material=" + (thisMaterial != null ? thisMaterial.name() : "null")
                + " text=" + truncate(plainText, 120));
        }

        // Always push to buffer (even if no coords, so next coord-only line can use it)
        buffer.addFirst(new MessageSlot(thisAction, thisMaterial));
        // With a cap of 10, adding an 11th slot removes the oldest slot from the tail.
        while (buffer.size() > MESSAGE_BUFFER_SIZE) {
            buffer.removeLast();
        }

        // Extract coordinates from current line
        Coordinates coords = extractCoordinates(plainText);
        if (coords == null) return; // No coordinates = not a coreprotect block message

        // Now check if action/material came from the buffer (previous lines)
        VisualAction action = thisAction;
        Material originalMaterial = thisMaterial;

        // The current line's slot is at the head, so the scan starts with it and goes from newest
        // to oldest. Action and material are filled on their own, so they can come from different
        // earlier lines.
        for (MessageSlot slot : buffer) {
            if (action == VisualAction.UNKNOWN && slot.action != VisualAction.UNKNOWN) {
                action = slot.action;
            }
            if (originalMaterial == null && slot.material != null) {
                originalMaterial = slot.material;
            }
            if (action != VisualAction.UNKNOWN && originalMaterial != null) break;
        }

        // Fallback: query CoreProtect API directly if action or material unknown
        if (action == VisualAction.UNKNOWN || originalMaterial == null) {
            BlockActionInfo cpInfo = queryCoreProtect(player, coords);
            if (cpInfo != null) {
                if (action == VisualAction.UNKNOWN) {
                    action = cpInfo.action;
                }
                if (originalMaterial == null) {
                    originalMaterial = cpInfo.material;
                }
            }
        }

        // Debug logging
        plugin.getLogger().info("[DEBUG] coords=(" + coords.x + "," + coords.y + "," + coords.z + ")"
            + " action=" + action
            + " material=" + (originalMaterial != null ? originalMaterial.name() : "null")
            + " text=" + truncate(plainText, 120)
            + " json=" + truncate(rawJson, 200));

        // The world is the receiving player's current world, because the message itself supplies
        // only x, y and z.
        Location location = new Location(
            player.getWorld(),
            coords.x,
            coords.y,
            coords.z
        );

        // Visualize
        visualizerManager.visualizeLocation(player, location, action, originalMaterial);
    }

    @Nullable
    private String extractRawJson(@NotNull PacketEvent event) {
        try {
            PacketType type = event.getPacketType();

            if (type == PacketType.Play.Server.CHAT || type == PacketType.Play.Server.SYSTEM_CHAT) {
                // Try to get the WrappedChatComponent which has the raw JSON
                List<WrappedChatComponent> components = event.getPacket().getChatComponents().getValues();
                WrappedChatComponent component = components.isEmpty() ? null : components.get(0);
                if (component != null && component.getJson() != null) {
                    return component.getJson();
                }
                return event.getPacket().getStrings().read(0);
            }
        } catch (Exception e) {
            // Try string fallback
            try {
                return event.getPacket().getStrings().read(0);
            } catch (Exception ignored) {
                // Packet structure changed
            }
        }
        return null;
    }

    /**
     * Query CoreProtect API directly for the block at the given coordinates.
     * Returns action + material derived from the lookup results.
     */
    @Nullable
    private BlockActionInfo queryCoreProtect(@NotNull Player player, @NotNull Coordinates coords) {
        // Returns null when CoreProtect was not hooked, so the caller keeps whatever it found in
        // chat.
        if (coreProtectAPI == null) return null;

        try {
            Location loc = new Location(player.getWorld(), coords.x, coords.y, coords.z);
            List<String[]> results = coreProtectAPI.blockLookup(loc.getBlock(), COREPROTECT_LOOKBACK_SECONDS);

            if (results == null || results.isEmpty()) return null;

            VisualAction action = null;
            Material material = null;

            for (String[] data : results) {
                // Block data is taken from the last column of the result row
                String blockData = data.length > 6 ? data[data.length - 1] : data[6];

                // A non-empty value other than "0" is read as a placement. Scanning in result
                // order, the first row decides the action and the first row with block data
                // decides the material.
                if (blockData != null && !blockData.isEmpty() && !blockData.equals("0")) {
                    // There's block data = block was placed
                    if (action == null) action = VisualAction.PLACE;
                    if (material == null) {
                        // Strip any state suffix like [5] and extract material name
                        String name = blockData;
                        // For example, "minecraft:oak_log[axis=y]" loses its state to become
                        // "minecraft:oak_log", then its namespace to become "oak_log", which
                        // uppercases to OAK_LOG.
                        if (name.contains("[")) name = name.substring(0, name.indexOf('['));
                        // Handle potential minecraft: prefix
                        if (name.contains(":")) name = name.substring(name.indexOf(':') + 1);
                        material = Material.matchMaterial(name.toUpperCase());
                    }
                } else {
                    // No block data = block was removed
                    if (action == null) action = VisualAction.BREAK;
                }
            }

            if (action == null) return null;

            plugin.getLogger().info("[CP-API] blockLookup => action=" + action
                + " material=" + (material != null ? material.name() : "null")
                + " results=" + results.size());

            return new BlockActionInfo(action, material);

        } catch (Exception e) {
            // Any lookup failure is logged and treated as having no result.
            plugin.getLogger().warning("CoreProtect API blockLookup failed: " + e.getClass().getSimpleName()
                + " - " + e.getMessage());
            return null;
        }
    }

    private record BlockActionInfo(VisualAction action, @Nullable Material material) {
    }

    /**
     * Extract the actual human-readable text from a Minecraft JSON chat component.
     * Minecraft chat components have structure like:
     * {"extra":[{"text":"..."},{"text":"...","bold":true},...]}
     * which decompose into multiple segments that display as one line in-game.
     */
    private static String jsonToPlainText(String json) {
        // Works in three passes: all text values in order, then translate keys mapped to action
        // words, then hover texts not already present. The translate words are appended after all
        // text, which is enough for keyword matching even though display order is lost.
        StringBuilder sb = new StringBuilder();
        try {
            // Extract all "text" values
            Matcher m = JSON_TEXT_PATTERN.matcher(json);
            while (m.find()) {
                String text = m.group(1).replace("\\\"", "\"");
                if (text != null && !text.isEmpty()) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(text);
                }
            }

            // Handle translatable components
            m = JSON_TRANSLATE_PATTERN.matcher(json);
            while (m.find()) {
                String key = m.group(1);
                String mapped = mapTranslateKey(key);
                if (mapped != null) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(mapped);
                }
            }

            // Handle hoverEvent text not already collected
            m = HOVER_VALUE_TEXT_PATTERN.matcher(json);
            while (m.find()) {
                String text = m.group(1).replace("\\\"", "\"");
                if (text != null && !text.isEmpty() && !sb.toString().contains(text)) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(text);
                }
            }
        } catch (Exception e) {
            // Fall through to BungeeCord parser
        }

        // If regex extraction produced nothing, try BungeeCord parser as fallback
        if (sb.isEmpty()) {
            try {
                BaseComponent[] components = ComponentSerializer.parse(json);
                return TextComponent.toPlainText(components);
            } catch (Exception e2) {
                return json; // Last resort: return raw
            }
        }

        return sb.toString().trim();
    }

    /**
     * Map CoreProtect translation keys to human-readable action words
     * that our pattern matching can use.
     */
    @Nullable
    private static String mapTranslateKey(String key) {
        // Returns words that determineAction recognizes, so a translated message is classified the
        // same way as a literal one. Unknown keys add nothing.
        return switch (key.toLowerCase()) {
            case "coreprotect.placed", "coreprotect.created" -> "placed";
            case "coreprotect.removed", "coreprotect.broken", "coreprotect.destroyed",
                 "coreprotect.burnt", "coreprotect.burned", "coreprotect.exploded",
                 "coreprotect.killed", "coreprotect.died", "coreprotect.decayed" -> "removed";
            case "coreprotect.interacted", "coreprotect.clicked", "coreprotect.opened",
                 "coreprotect.used" -> "interacted";
            default -> null;
        };
    }

    /**
     * The first pattern whose first match parses wins. A pattern with fewer than three groups, or
     * a number too large for int, throws, and the next pattern is tried.
     */
    private Coordinates extractCoordinates(String message) {
        for (Pattern pattern : coordinatePatterns) {
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                try {
                    int x = Integer.parseInt(matcher.group(1));
                    int y = Integer.parseInt(matcher.group(2));
                    int z = Integer.parseInt(matcher.group(3));
                    return new Coordinates(x, y, z);
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    // Try next pattern
                }
            }
        }
        return null;
    }

    private static VisualAction determineAction(String message) {
        String lower = message.toLowerCase();
        // Placement words are checked first, so a line containing both "placed" and "removed" is
        // classified as PLACE. Matching is by substring on lowercased text.
        if (lower.contains("placed") || lower.contains("created")) {
            return VisualAction.PLACE;
        }
        if (lower.contains("broke") || lower.contains("broken") || lower.contains("removed")
                || lower.contains("destroyed") || lower.contains("burnt") || lower.contains("burned")
                || lower.contains("exploded") || lower.contains("killed") || lower.contains("died")
                || lower.contains("decayed")) {
            return VisualAction.BREAK;
        }
        if (lower.contains("interacted") || lower.contains("clicked") || lower.contains("opened")
                || lower.contains("used")) {
            return VisualAction.INTERACT;
        }
        return VisualAction.UNKNOWN;
    }

    /**
     * Extract a refined block Material from a chat message.
     * Scans for material-like words and returns the first valid block material found.
     * Returns null if no valid material is found.
     */
    @Nullable
    private static Material extractBlockMaterial(String message) {
        // Returns the first word that names a block material. For "Steve placed stone", STEVE and
        // PLACED do not match, and STONE returns Material.STONE.
        Matcher m = MATERIAL_PATTERN.matcher(message);
        while (m.find()) {
            Material mat = Material.matchMaterial(m.group(1).toUpperCase());
            // Item-only materials and any form of air are skipped, so they cannot become the
            // displayed block.
            if (mat != null && mat.isBlock() && !mat.isAir()) {
                return mat;
            }
        }
        return null;
    }

    public void disable() {
        if (protocolManager != null) {
            // Removes every packet listener this plugin registered with ProtocolLib, not only the
            // chat listener.
            protocolManager.removePacketListeners(plugin);
            protocolManager = null;
        }
        coreProtectAPI = null;
        // Dropping the buffers means chat lines seen before disable cannot supply an action or
        // material after a later enable.
        messageBuffer.clear();
    }

    public void reload() {
        // Only the coordinate patterns are rebuilt. The CoreProtect hook, the listener and the
        // buffers stay as they are.
        loadPatterns();
    }

    private static String truncate(String s, int max) {
        // Cuts s to its first max characters and adds "..." only when it is longer than max. For
        // example, truncate("abcdef", 3) gives "abc...".
        return s.length() <= max ? s : s.substring(0, max) + "...";
    }

    private record Coordinates(int x, int y, int z) {
    }
}
