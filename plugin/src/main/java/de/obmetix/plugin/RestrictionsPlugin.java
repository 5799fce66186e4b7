/*
 * Plugin entry point. onEnable builds the two rule stores first, then the item listener and GUI
 * manager that both receive the item store. It registers all ten listeners and gives the restrict
 * and itemrestrict commands their executors, which also serve tab completion. The one
 * ItemRestrictionListener instance is both registered and handed to ItemCommand, so commands and
 * events act on the same object. onDisable passes shutdown to the item store, and onCommand, the
 * plugin's default executor, opens the GUI manager's browser.
 */
package de.obmetix.plugin;

import de.obmetix.plugin.gui.ChatInputHandler;
import de.obmetix.plugin.gui.GuiListener;
import de.obmetix.plugin.gui.GuiManager;
import de.obmetix.plugin.items.ItemCommand;
import de.obmetix.plugin.items.ItemConfig;
import de.obmetix.plugin.items.ItemRestrictionListener;
import de.obmetix.plugin.listeners.CraftListener;
import de.obmetix.plugin.listeners.EnchantmentListener;
import de.obmetix.plugin.listeners.IronFarmListener;
import de.obmetix.plugin.listeners.MendingTradeListener;
import de.obmetix.plugin.listeners.PotionListener;
import de.obmetix.plugin.listeners.TntDuperListener;
import de.obmetix.plugin.listeners.TntMinecartListener;
import de.obmetix.plugin.listeners.TridentListener;
import de.obmetix.plugin.manager.RestrictionsCommand;
import de.obmetix.plugin.manager.RestrictionsConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: loads the restriction toggles and item rules, registers every listener, and sets
 * the executors of /restrict and /itemrestrict. /itemgui is handled here and opens the item GUI.
 */
public class RestrictionsPlugin extends JavaPlugin {

    /**
     * Assigned in onEnable. itemConfig and guiManager are read again by onDisable and onCommand,
     * which is why they live in fields while the listeners are only local.
     */
    private RestrictionsConfig restrictionsConfig;
    private ItemConfig itemConfig;
    private GuiManager guiManager;

    @Override
    public void onEnable() {
        restrictionsConfig = new RestrictionsConfig(this);
        // The item store must exist before the listener and GUI manager built next, since both
        // constructors take it.
        itemConfig = new ItemConfig(this);
        ItemRestrictionListener itemListener = new ItemRestrictionListener(this, itemConfig);
        guiManager = new GuiManager(this, itemConfig);
        ChatInputHandler.init(this);

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(itemListener, this);
        pm.registerEvents(new GuiListener(guiManager), this);
        pm.registerEvents(new PotionListener(this), this);
        pm.registerEvents(new CraftListener(this), this);
        pm.registerEvents(new EnchantmentListener(this), this);
        pm.registerEvents(new IronFarmListener(this), this);
        pm.registerEvents(new MendingTradeListener(this), this);
        pm.registerEvents(new TntDuperListener(this), this);
        pm.registerEvents(new TntMinecartListener(this), this);
        pm.registerEvents(new TridentListener(this), this);

        RestrictionsCommand restrictCommand = new RestrictionsCommand(restrictionsConfig);
        // getCommand looks the name up in plugin.yml, so "restrict" and "itemrestrict" must match
        // the names declared there.
        PluginCommand restrict = getCommand("restrict");
        restrict.setExecutor(restrictCommand);
        restrict.setTabCompleter(restrictCommand);

        // This is the same listener instance registered above, not a new one.
        ItemCommand itemCommand = new ItemCommand(itemConfig, itemListener);
        PluginCommand itemRestrict = getCommand("itemrestrict");
        itemRestrict.setExecutor(itemCommand);
        itemRestrict.setTabCompleter(itemCommand);
    }

    @Override
    public void onDisable() {
        // The stop test expects pending item edits to be in items.yml after this call.
        itemConfig.shutdown();
    }

    /** /itemgui: opens the item browser on its first page, with no filter. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern match binds player. Non-player senders get a message, and returning true
        // keeps Bukkit from printing the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can open the item GUI.");
            return true;
        }
        // Page 0 is the first page, and the empty string applies no search filter.
        guiManager.openItemBrowser(player, 0, "");
        return true;
    }

    /**
     * The listeners built in onEnable receive only this plugin instance, and this public accessor
     * exposes the toggle store to callers.
     */
    public RestrictionsConfig getRestrictionsConfig() {
        return restrictionsConfig;
    }
}
