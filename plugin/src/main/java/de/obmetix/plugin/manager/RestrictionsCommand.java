/*
 * Handles an admin command and its tab completion that list, flip, set and reload named on/off
 * restrictions held by a RestrictionsConfig. onCommand checks the permission first. It then
 * matches the first argument case-insensitively. Any key argument is checked against
 * config.getKeys() before toggle or set is called, and both of those save the change at once.
 * onTabComplete suggests subcommands for the first argument and restriction keys for the second.
 * Both paths share the one injected config, so a reload through the command changes what later
 * listings show.
 */
package de.obmetix.plugin.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class RestrictionsCommand implements CommandExecutor, TabCompleter {

    private static final String PREFIX = "§8[§6Restrictions§8] §r";
    private static final String PERM   = "restrictions.admin";

    private final RestrictionsConfig config;

    public RestrictionsCommand(RestrictionsConfig config) {
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes first, so a sender without it gets only this message and
        // never the list or the help.
        if (!sender.hasPermission(PERM)) {
            sender.sendMessage(PREFIX + "§cNo permission.");
            return true;
        }

        // No argument, or "list" in any case, shows the status table; for example "/restrict LIST"
        // matches here.
        if (args.length == 0 || args[0].equalsIgnoreCase("list")) {
            sendList(sender);
            return true;
        }

        String sub = args[0].toLowerCase();

        // A key subcommand given without a key fails the length test and falls through to the help
        // at the end.
        if (sub.equals("toggle") && args.length >= 2) {
            String key = args[1].toLowerCase();
            // The key is lowercased before the lookup, so "Mace" finds "mace"; passing this check
            // also means the DISPLAY_NAMES lookup below finds a name.
            if (!config.getKeys().contains(key)) {
                sender.sendMessage(PREFIX + "§cUnknown restriction: §e" + key);
                sender.sendMessage(PREFIX + "§7Use §e/restrict list §7to see all keys.");
                return true;
            }
            // toggle returns the state after flipping it, and has already written that state to
            // the config file.
            boolean newState = config.toggle(key);
            sender.sendMessage(PREFIX + "§e" + RestrictionsConfig.DISPLAY_NAMES.get(key)
                + " §r» " + stateTag(newState));
            return true;
        }

        if (sub.equals("enable") && args.length >= 2) {
            String key = args[1].toLowerCase();
            if (!config.getKeys().contains(key)) {
                sender.sendMessage(PREFIX + "§cUnknown restriction: §e" + key);
                return true;
            }
            config.set(key, true);
            sender.sendMessage(PREFIX + "§e" + RestrictionsConfig.DISPLAY_NAMES.get(key) + " §r» " + stateTag(true));
            return true;
        }

        if (sub.equals("disable") && args.length >= 2) {
            String key = args[1].toLowerCase();
            if (!config.getKeys().contains(key)) {
                sender.sendMessage(PREFIX + "§cUnknown restriction: §e" + key);
                return true;
            }
            config.set(key, false);
            sender.sendMessage(PREFIX + "§e" + RestrictionsConfig.DISPLAY_NAMES.get(key) + " §r» " + stateTag(false));
            return true;
        }

        if (sub.equals("enableall")) {
            // Each set call writes the config file, so this loop saves once per key, which is
            // eleven times with the current key set.
            for (String key : config.getKeys()) config.set(key, true);
            sender.sendMessage(PREFIX + "§aAll restrictions §lenabled§r§a.");
            return true;
        }

        if (sub.equals("disableall")) {
            for (String key : config.getKeys()) config.set(key, false);
            sender.sendMessage(PREFIX + "§cAll restrictions §ldisabled§r§c.");
            return true;
        }

        if (sub.equals("reload")) {
            // Re-reads the states from the config file, so edits made to the file on disk take
            // effect.
            config.load();
            sender.sendMessage(PREFIX + "§aConfig reloaded.");
            return true;
        }

        // Any unmatched input ends here, including a key subcommand without its key; returning
        // true keeps Bukkit from printing the plugin.yml usage line.
        sendHelp(sender);
        return true;
    }

    private void sendList(CommandSender sender) {
        sender.sendMessage("§8§m                                        ");
        sender.sendMessage("  §6§lRestrictions Plugin §8— §7Status");
        sender.sendMessage("§8§m                                        ");
        // getAll returns a copy in DISPLAY_NAMES insertion order, so the rows appear in the order
        // the keys are registered.
        for (Map.Entry<String, Boolean> e : config.getAll().entrySet()) {
            String key  = e.getKey();
            String name = RestrictionsConfig.DISPLAY_NAMES.get(key);
            sender.sendMessage("  " + stateTag(e.getValue()) + " §7§l" + key + " §8— §f" + name);
        }
        sender.sendMessage("§8§m                                        ");
        sender.sendMessage("  §7/restrict toggle §e<key>  §8|  §7/restrict enable/disable §e<key>");
        sender.sendMessage("§8§m                                        ");
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(PREFIX + "§7Usage:");
        sender.sendMessage("  §e/restrict list");
        sender.sendMessage("  §e/restrict toggle §f<key>");
        sender.sendMessage("  §e/restrict enable §f<key>");
        sender.sendMessage("  §e/restrict disable §f<key>");
        sender.sendMessage("  §e/restrict enableall §8/ §edisableall");
        sender.sendMessage("  §e/restrict reload");
    }

    private String stateTag(boolean enabled) {
        return enabled ? "§a§l[ON] §r" : "§c§l[OFF]§r";
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Senders without the permission get no suggestions at all.
        if (!sender.hasPermission(PERM)) return List.of();
        if (args.length == 1) {
            // filterStarting lowercases the typed prefix, so "EN" offers both enable and
            // enableall.
            return filterStarting(args[0], "list", "toggle", "enable", "disable",
                "enableall", "disableall", "reload");
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (sub.equals("toggle") || sub.equals("enable") || sub.equals("disable")) {
                // Keys are suggested only after subcommands that take a key; for example "toggle
                // t" yields totem, tnt_minecart, tnt_duper and trident.
                return config.getKeys().stream()
                    .filter(k -> k.startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
            }
        }
        return List.of();
    }

    /**
     * Only the input is lowercased, so the options must already be lowercase to match.
     */
    private List<String> filterStarting(String input, String... options) {
        List<String> result = new ArrayList<>();
        for (String o : options) {
            if (o.startsWith(input.toLowerCase())) result.add(o);
        }
        return result;
    }
}
