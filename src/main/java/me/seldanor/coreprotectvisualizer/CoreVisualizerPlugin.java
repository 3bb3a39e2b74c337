/*
 * Bukkit plugin entry point that builds a config-driven Messenger, a VisualizerManager and a
 * MessageInterceptor tied to that manager, then wires the cpvis command and starts interception.
 * The manager must exist before the interceptor and the command executor, since both receive it.
 * Shutdown and reload fan out to each component.
 */
package me.seldanor.coreprotectvisualizer;

import me.seldanor.coreprotectvisualizer.commands.CPVisCommand;
import me.seldanor.coreprotectvisualizer.util.Messenger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class CoreVisualizerPlugin extends JavaPlugin {

    private VisualizerManager visualizerManager;
    private MessageInterceptor messageInterceptor;
    private Messenger messenger;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists, so getConfig below has defaults for
        // Messenger.
        saveDefaultConfig();

        messenger = new Messenger(getConfig());
        visualizerManager = new VisualizerManager(this);
        messageInterceptor = new MessageInterceptor(this, visualizerManager);

        registerCommands();
        messageInterceptor.enable();

        getLogger().info("CoreProtect Visualizer Plugin enabled.");
    }

    @Override
    public void onDisable() {
        // Null checks cover a disable that runs after onEnable stopped partway.
        if (visualizerManager != null) {
            visualizerManager.clearAllVisualizations();
        }
        if (messageInterceptor != null) {
            messageInterceptor.disable();
        }
        getLogger().info("CoreProtect Visualizer Plugin disabled.");
    }

    private void registerCommands() {
        PluginCommand command = getCommand("cpvis");
        // A missing plugin.yml entry only logs, leaving the plugin running without its command.
        if (command == null) {
            getLogger().severe("Command 'cpvis' is not defined in plugin.yml!");
            return;
        }

        CPVisCommand executor = new CPVisCommand(this, visualizerManager, messenger);
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    public void reloadPlugin() {
        // Config is re-read first so each component reloads from fresh values.
        reloadConfig();
        if (messenger != null) {
            messenger.reload(getConfig());
        }
        if (visualizerManager != null) {
            visualizerManager.reload();
        }
        if (messageInterceptor != null) {
            messageInterceptor.reload();
        }
    }

    /**
     * Reloads only the interceptor, without re-reading the config.
     */
    public void reloadInterceptor() {
        if (messageInterceptor != null) {
            messageInterceptor.reload();
        }
    }

    public VisualizerManager getVisualizerManager() {
        return visualizerManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }
}
