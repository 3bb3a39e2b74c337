/*
 * Lists each player-facing message, pairing a dotted config path under "messages." with fallback
 * text. The fallback uses &-prefixed colour codes and {name} placeholders. CPVisCommand passes
 * these constants to Messenger, which turns each one into the text sent to players.
 */
package me.seldanor.coreprotectvisualizer.util;

public enum MessageKey {
    PREFIX("messages.prefix", "&a&l[CoreProtect Visualizer]"),

    PLAYER_ONLY("messages.player-only", "&cThis command can only be used by players."),
    NO_PERMISSION("messages.no-permission", "&cYou don't have permission to use this command."),

    TOGGLE_NO_PERMISSION("messages.toggle-no-permission", "&cYou don't have permission to toggle the visualizer."),
    TOGGLE_ENABLED("messages.toggle-enabled", "&aVisualizer &aenabled&7. CoreProtect coordinates will be visualized."),
    TOGGLE_DISABLED("messages.toggle-disabled", "&aVisualizer &cdisabled&7. Coordinates will not be visualized."),

    CLEAR_NO_PERMISSION("messages.clear-no-permission", "&cYou don't have permission to clear visualizations."),
    /**
     * {count} is filled by CPVisCommand.handleClear through format with the name "count", so
     * renaming the placeholder here means changing that call too.
     */
    CLEAR_SUCCESS("messages.clear-success", "&7Cleared &e{count} &7visualization(s)."),

    RELOAD_NO_PERMISSION("messages.reload-no-permission", "&cYou don't have permission to reload the config."),
    RELOAD_SUCCESS("messages.reload-success", "&7Configuration reloaded successfully."),

    UNKNOWN_SUBCOMMAND("messages.unknown-subcommand", "&cUnknown subcommand. Use &e/cpvis help &cfor help."),

    /**
     * The default matches PREFIX, but a separate path lets the status header be configured on its
     * own.
     */
    STATUS_HEADER("messages.status.header", "&a&l[CoreProtect Visualizer]"),
    /**
     * handleStatus sends one of these per statistic, filling {key} and {value} through formatRaw.
     */
    STATUS_LINE("messages.status.line", "&7{key}: &e{value}"),

    HELP_HEADER("messages.help.header", "&a&l[CoreProtect Visualizer] &7Commands:"),
    HELP_FORMAT("messages.help.format", "&e{command} &7- {description}"),
    HELP_TOGGLE("messages.help.toggle", "&e/cpvis toggle &7- Toggle visualizer on/off"),
    HELP_CLEAR("messages.help.clear", "&e/cpvis clear &7- Clear all visualizations"),
    HELP_STATUS("messages.help.status", "&e/cpvis status &7- Show visualizer status"),
    HELP_RELOAD("messages.help.reload", "&e/cpvis reload &7- Reload configuration"),
    HELP_HELP("messages.help.help", "&e/cpvis help &7- Show this help message");

    /**
     * The path is the config key to look up. defaultValue is the text to use when that key gives
     * nothing.
     */
    private final String path;
    private final String defaultValue;

    MessageKey(String path, String defaultValue) {
        this.path = path;
        this.defaultValue = defaultValue;
    }

    public String getPath() {
        return path;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
