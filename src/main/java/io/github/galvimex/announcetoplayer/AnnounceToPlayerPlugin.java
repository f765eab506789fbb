/*
 * Sets up the plugin on enable. It creates one AnnouncementDispatcher and gives it to both
 * /announce and the AutoAnnounceManager, which is loaded and started before the commands are
 * registered. If either command is not declared, the plugin disables itself. On disable the
 * manager is shut down.
 */
package io.github.galvimex.announcetoplayer;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class AnnounceToPlayerPlugin extends JavaPlugin {
    private AutoAnnounceManager autoAnnounceManager;

    @Override
    public void onDisable() {
        // The manager is null when onEnable returned early, so it is only shut down when it was
        // created.
        if (autoAnnounceManager != null) {
            autoAnnounceManager.shutdown();
        }
    }

    @Override
    public void onEnable() {
        PluginCommand announce = getCommand("announce");
        PluginCommand autoannounce = getCommand("autoannounce");
        // getCommand returns null for commands the plugin does not declare.
        if (announce == null || autoannounce == null) {
            getLogger().severe("Required command(s) are missing from plugin.yml. Disabling plugin.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        AnnouncementDispatcher dispatcher = new AnnouncementDispatcher(this);
        autoAnnounceManager = new AutoAnnounceManager(this, dispatcher);
        autoAnnounceManager.loadAndStart();

        AnnounceCommand announceHandler = new AnnounceCommand(dispatcher);
        announce.setExecutor(announceHandler);
        announce.setTabCompleter(announceHandler);

        AutoAnnounceCommand autoAnnounceHandler = new AutoAnnounceCommand(autoAnnounceManager);
        autoannounce.setExecutor(autoAnnounceHandler);
        autoannounce.setTabCompleter(autoAnnounceHandler);
    }
}
