package me.seldanor.coreprotectvisualizer.util;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads the plugin's messages from the config ({@code messages.*}), falling back to
 * each key's default, with {@code &} colour codes translated.
 */
public class Messenger {

    private FileConfiguration config;

    public Messenger(FileConfiguration config) {
        this.config = config;
    }

    public void reload(FileConfiguration config) {
        this.config = config;
    }

    /** The message, prefixed with {@link MessageKey#PREFIX}. */
    public String get(MessageKey key) {
        return getRaw(MessageKey.PREFIX) + " " + getRaw(key);
    }

    public String getRaw(MessageKey key) {
        return ChatColor.translateAlternateColorCodes('&', config.getString(key.getPath(), key.getDefaultValue()));
    }

    /** The prefixed message with each {@code {key}} replaced by its value. */
    public String format(MessageKey key, String... keyValuePairs) {
        return getRaw(MessageKey.PREFIX) + " " + formatRaw(key, keyValuePairs);
    }

    public String formatRaw(MessageKey key, String... keyValuePairs) {
        String message = getRaw(key);
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            message = message.replace("{" + keyValuePairs[i] + "}", keyValuePairs[i + 1]);
        }
        return message;
    }
}
