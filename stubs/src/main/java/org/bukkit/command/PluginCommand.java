// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.command;

import java.util.List;

/**
 * A command declared in a plug-in's plugin.yml. It runs its executor (the plug-in itself until one
 * is set) when the sender has the command's permission, if plugin.yml names one.
 */
public class PluginCommand extends Command {

    private final String permission;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(CommandExecutor owner, String permission) {
        this.executor = owner;
        this.permission = permission;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    /** Runs the command as the server does when {@code sender} types it. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("\u00A7cYou do not have permission to use /" + label + ".");
            return;
        }
        // The executor's result is dropped; Bukkit sends the command's usage, if one is set, when
        // it returns false.
        executor.onCommand(sender, this, label, args);
    }

    /** The completions offered to {@code sender} for the last of {@code args}. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit falls back to an executor that is a TabCompleter, then to player names.
        if (tabCompleter == null || permission != null && !sender.hasPermission(permission)) return List.of();
        return tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
