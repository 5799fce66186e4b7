/*
 * Runs the /itemrestrict admin command and its tab completion, reading and editing per-material
 * rules kept in ItemConfig. onCommand checks the permission, then dispatches on the first
 * argument; every item argument goes through resolve, which turns a material name or "hand" into a
 * Material and reports failures itself, so callers only stop on null. handleSet parses one field's
 * value with the bool and num helpers and writes it back through setField, while sendList and
 * sendInfo only read rules. onTabComplete mirrors the same argument positions, so a change to a
 * field or subcommand has to be made in both paths.
 */
package de.obmetix.plugin.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Admin command for item restrictions.
 * <p>
 * Usage:
 * <pre>
 *   /itemrestrict list
 *   /itemrestrict info <item|hand>
 *   /itemrestrict clear <item|hand>
 *   /itemrestrict reload
 *   /itemrestrict set <item|hand> <field> <value>
 *   /itemrestrict set <item|hand> banned_enchants <add|remove> <enchant>
 *   /itemrestrict set <item|hand> banned_enchants clear
 * </pre>
 */
public class ItemCommand implements CommandExecutor, TabCompleter {

    /**
     * The § codes are Minecraft chat formatting codes; every player-facing line begins with this
     * prefix, and a §r at its end resets the formatting before the message text.
     */
    private static final String PREFIX = "§8[§bItemRestrict§8] §r";
    /**
     * Checked at the start of both onCommand and onTabComplete, so players without it get neither
     * execution nor suggestions.
     */
    private static final String PERM   = "restrictions.admin";

    /**
     * Used only for first-argument suggestions; "help" is handled before the dispatch switch in
     * onCommand rather than as one of its cases.
     */
    private static final List<String> SUBCOMMANDS = List.of(
            "list", "info", "set", "clear", "reload", "help"
    );
    /**
     * Must stay in step with the case labels in handleSet, because this list feeds both the field
     * suggestions and the "Fields:" text printed for an unknown field.
     */
    private static final List<String> FIELDS = List.of(
            "banned", "max_stack", "max_durability",
            "banned_in_crafting", "banned_placing", "banned_dropping",
            "banned_enchants", "force_name", "force_lore"
    );

    // Common Minecraft enchant names for tab-completion
    private static final List<String> ENCHANT_NAMES = List.of(
            "sharpness", "smite", "bane_of_arthropods", "knockback", "fire_aspect",
            "looting", "sweeping_edge", "efficiency", "silk_touch", "unbreaking",
            "fortune", "power", "punch", "flame", "infinity", "luck_of_the_sea",
            "lure", "loyalty", "impaling", "riptide", "channeling", "multishot",
            "quick_charge", "piercing", "mending", "vanishing_curse", "binding_curse",
            "protection", "fire_protection", "feather_falling", "blast_protection",
            "projectile_protection", "thorns", "respiration", "aqua_affinity",
            "depth_strider", "frost_walker", "soul_speed", "swift_sneak",
            "breach", "density"
    );

    private final ItemConfig           itemConfig;
    private final ItemRestrictionListener listener;

    /**
     * Both collaborators are supplied from outside and held for the command's lifetime; every rule
     * read and write goes through itemConfig.
     */
    public ItemCommand(ItemConfig itemConfig, ItemRestrictionListener listener) {
        this.itemConfig = itemConfig;
        this.listener   = listener;
    }

    // ── Execute ───────────────────────────────────────────────────────────────

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked before any argument parsing. Returning true here and throughout
        // means Bukkit never falls back to printing the plugin.yml usage text.
        if (!sender.hasPermission(PERM)) {
            sender.sendMessage(PREFIX + "§cNo permission.");
            return true;
        }

        // An empty argument list and "help" both show help. The switch below compares a lowercased
        // copy, so "LIST" and "list" behave the same.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "list" -> sendList(sender);
            case "reload" -> {
                itemConfig.reload();
                sender.sendMessage(PREFIX + "§aitems.yml reloaded.");
            }
            case "info" -> {
                // info, clear and set all need the item argument; a missing one shows help instead
                // of failing on the array index.
                if (args.length < 2) { sendHelp(sender); return true; }
                Material mat = resolve(sender, args[1]);
                if (mat == null) return true;
                sendInfo(sender, mat);
            }
            case "clear" -> {
                if (args.length < 2) { sendHelp(sender); return true; }
                Material mat = resolve(sender, args[1]);
                if (mat == null) return true;
                // This removes every field of the rule at once; set with a reset value changes
                // only a single field.
                itemConfig.clearRule(mat);
                sender.sendMessage(PREFIX + "§aCleared all rules for §e" + mat.name() + "§a.");
            }
            case "set" -> {
                // set needs at least four arguments (set, item, field, value), so handleSet can
                // always read args[3]. The field name is lowercased here, so handleSet matches its
                // cases in lowercase only.
                if (args.length < 4) { sendHelp(sender); return true; }
                Material mat = resolve(sender, args[1]);
                if (mat == null) return true;
                return handleSet(sender, mat, args[2].toLowerCase(), args);
            }
            default -> sendHelp(sender);
        }
        return true;
    }

    // ── Sub-handlers ──────────────────────────────────────────────────────────

    /** /itemrestrict set <item|hand> <field> <value> [extra...] */
    private boolean handleSet(CommandSender sender, Material mat,
                               String field, String[] args) {
        // args[0]="set", args[1]=item, args[2]=field, args[3]=value
        String value = args.length > 3 ? args[3] : "";

        // Each case writes a single named field through setField and then confirms the new value
        // to the sender. Invalid input is rejected before anything is written.
        switch (field) {
            case "banned" -> {
                // bool turns anything other than true, 1 or yes into false, so a typo such as
                // "ture" stores false instead of being rejected.
                boolean v = bool(value);
                itemConfig.setField(mat, "banned", v);
                sender.sendMessage(PREFIX + "§e" + mat.name() + " §7banned §r→ " + tag(v));
            }
            case "banned_in_crafting" -> {
                boolean v = bool(value);
                itemConfig.setField(mat, "banned_in_crafting", v);
                sender.sendMessage(PREFIX + "§e" + mat.name() + " §7banned_in_crafting §r→ " + tag(v));
            }
            case "banned_placing" -> {
                boolean v = bool(value);
                itemConfig.setField(mat, "banned_placing", v);
                sender.sendMessage(PREFIX + "§e" + mat.name() + " §7banned_placing §r→ " + tag(v));
            }
            case "banned_dropping" -> {
                boolean v = bool(value);
                itemConfig.setField(mat, "banned_dropping", v);
                sender.sendMessage(PREFIX + "§e" + mat.name() + " §7banned_dropping §r→ " + tag(v));
            }
            case "max_stack" -> {
                // num returns -999 for non-numeric text, so "abc" falls into the v < -1 branch.
                // This leaves -1 and 1 to 64 as the accepted values; for example, 0 and 65 are
                // both refused.
                int v = num(value);
                if (v < -1 || v == 0 || v > 64) {
                    sender.sendMessage(PREFIX + "§cValue must be 1–64 or -1 to reset.");
                    return true;
                }
                itemConfig.setField(mat, "max_stack", v);
                // -1 is written like any other number and shown as "default"; sendInfo likewise
                // treats any negative maxStack as default.
                sender.sendMessage(PREFIX + "§e" + mat.name() + " §7max_stack §r→ §b"
                        + (v == -1 ? "default" : v));
            }
            case "max_durability" -> {
                int v = num(value);
                // Accepted values are -1 (reset) or a positive number. Zero is refused like the
                // -999 from an unparsable value, since the scan only applies caps above 0.
                if (v < -1 || v == 0) { sender.sendMessage(PREFIX + "§cValue must be -1 (reset) or a positive number."); return true; }
                itemConfig.setField(mat, "max_durability", v);
                sender.sendMessage(PREFIX + "§e" + mat.name() + " §7max_durability §r→ §b"
                        + (v == -1 ? "default" : v));
            }
            case "banned_enchants" -> {
                // set <item> banned_enchants <add|remove|clear> [enchant]
                String sub = value.toLowerCase();
                if (sub.equals("clear")) {
                    itemConfig.setField(mat, "banned_enchants", new ArrayList<>());
                    sender.sendMessage(PREFIX + "§aCleared banned enchants for §e" + mat.name() + "§a.");
                    return true;
                }
                // && binds tighter than ||, so this rejects any sub-action other than add or
                // remove, and also add or remove without an enchant argument. For example, "set
                // DIAMOND_SWORD banned_enchants add" has only four arguments and gets the usage
                // text.
                if (!sub.equals("add") && !sub.equals("remove") || args.length < 5) {
                    sender.sendMessage(PREFIX + "§cUsage: set <item> banned_enchants <add|remove|clear> [enchant]");
                    return true;
                }
                // The name is only lowercased, not checked against ENCHANT_NAMES, so any text can
                // be stored.
                String enchant = args[4].toLowerCase();
                ItemRule rule = itemConfig.getRule(mat);
                // The stored list is copied before editing, and the edited copy is written back
                // through setField, so every change goes through the same write path as the other
                // fields.
                List<String> enchants = new ArrayList<>(rule.bannedEnchants);
                if (sub.equals("add")) {
                    // The contains check keeps the list free of duplicates, so adding the same
                    // enchant twice stores it once.
                    if (!enchants.contains(enchant)) enchants.add(enchant);
                    sender.sendMessage(PREFIX + "§aAdded §e" + enchant + " §ato banned enchants for §e" + mat.name());
                } else {
                    // List.remove(Object) drops the first equal entry. If there is none, the list
                    // is written back unchanged.
                    enchants.remove(enchant);
                    sender.sendMessage(PREFIX + "§aRemoved §e" + enchant + " §afrom banned enchants for §e" + mat.name());
                }
                itemConfig.setField(mat, "banned_enchants", enchants);
            }
            case "force_name" -> {
                // A name that is literally "clear", in any case, cannot be forced, because that
                // word always clears the field to an empty string.
                if (value.equalsIgnoreCase("clear") || value.isEmpty()) {
                    itemConfig.setField(mat, "force_name", "");
                    sender.sendMessage(PREFIX + "§aCleared forced name for §e" + mat.name() + "§a.");
                } else {
                    // Join all remaining args to allow spaces in names
                    String name = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
                    itemConfig.setField(mat, "force_name", name);
                    sender.sendMessage(PREFIX + "§e" + mat.name() + " §7force_name §r→ §f" + name);
                }
            }
            case "force_lore" -> {
                // set <item> force_lore <add|remove <index>|clear> [text]
                String sub = value.toLowerCase();
                if (sub.equals("clear")) {
                    itemConfig.setField(mat, "force_lore", new ArrayList<>());
                    sender.sendMessage(PREFIX + "§aCleared forced lore for §e" + mat.name() + "§a.");
                    return true;
                }
                if (sub.equals("add") && args.length >= 5) {
                    // For add, the lore text starts at args[4], after the sub-action, and
                    // remaining words are joined with single spaces. Each add appends one line to
                    // the end.
                    String line = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
                    ItemRule rule = itemConfig.getRule(mat);
                    List<String> lore = new ArrayList<>(rule.forceLore);
                    lore.add(line);
                    itemConfig.setField(mat, "force_lore", lore);
                    sender.sendMessage(PREFIX + "§aAdded lore line to §e" + mat.name() + "§a: §f" + line);
                } else if (sub.equals("remove") && args.length >= 5) {
                    // A non-numeric index comes back as -999 and is caught by the range check
                    // below, as is any index at or beyond the current size. Indices are 0-based,
                    // matching the numbers printed by info.
                    int idx = num(args[4]);
                    ItemRule rule = itemConfig.getRule(mat);
                    List<String> lore = new ArrayList<>(rule.forceLore);
                    // Nothing is written when the index is out of range; the message reports the
                    // current line count so the sender can pick a valid index.
                    if (idx < 0 || idx >= lore.size()) {
                        sender.sendMessage(PREFIX + "§cIndex out of range. Lore has " + lore.size() + " lines (0-based).");
                    } else {
                        lore.remove(idx);
                        itemConfig.setField(mat, "force_lore", lore);
                        sender.sendMessage(PREFIX + "§aRemoved lore line " + idx + " from §e" + mat.name());
                    }
                } else {
                    sender.sendMessage(PREFIX + "§cUsage: set <item> force_lore <add|remove <index>|clear> [text]");
                }
            }
            // Reached for any field not in the cases above; the printed list comes from FIELDS.
            default -> {
                sender.sendMessage(PREFIX + "§cUnknown field: §e" + field);
                sender.sendMessage(PREFIX + "§7Fields: §e" + String.join("§7, §e", FIELDS));
            }
        }
        return true;
    }

    /**
     * Prints every field of the material's rule, including fields still at their defaults, which
     * sendList leaves out.
     */
    private void sendInfo(CommandSender sender, Material mat) {
        ItemRule rule = itemConfig.getRule(mat);
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        sender.sendMessage("  §b§l" + mat.name() + " §8— Item Rules");
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        sender.sendMessage("  §7banned:             " + tag(rule.banned));
        sender.sendMessage("  §7max_stack:          " + (rule.maxStack < 0 ? "§7default" : "§b" + rule.maxStack));
        // A negative value, such as the -1 reset, is shown as default.
        sender.sendMessage("  §7max_durability:     " + (rule.maxDurability < 0 ? "§7default" : "§b" + rule.maxDurability));
        sender.sendMessage("  §7banned_in_crafting: " + tag(rule.bannedInCrafting));
        sender.sendMessage("  §7banned_placing:     " + tag(rule.bannedPlacing));
        sender.sendMessage("  §7banned_dropping:    " + tag(rule.bannedDropping));
        sender.sendMessage("  §7banned_enchants:    §e" + (rule.bannedEnchants.isEmpty() ? "§7none" : String.join("§7, §e", rule.bannedEnchants)));
        sender.sendMessage("  §7force_name:         " + (rule.forceName.isEmpty() ? "§7none" : "§f" + rule.forceName));
        sender.sendMessage("  §7force_lore:         " + (rule.forceLore.isEmpty() ? "§7none" : "§f" + rule.forceLore.size() + " lines"));
        // Each lore line is printed with its 0-based index, and those indices are the ones the
        // force_lore remove command expects.
        if (!rule.forceLore.isEmpty()) {
            for (int i = 0; i < rule.forceLore.size(); i++) {
                sender.sendMessage("    §8[" + i + "] §f" + rule.forceLore.get(i));
            }
        }
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    }

    /**
     * One line per configured material, in the map's iteration order, showing only the fields that
     * differ from a default.
     */
    private void sendList(CommandSender sender) {
        Map<Material, ItemRule> rules = itemConfig.getAllRules();
        if (rules.isEmpty()) {
            sender.sendMessage(PREFIX + "§7No item rules configured. Use §e/itemrestrict set §7to add rules.");
            return;
        }
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        sender.sendMessage("  §b§lItem Restrictions §8(" + rules.size() + " configured)");
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        for (Map.Entry<Material, ItemRule> entry : rules.entrySet()) {
            ItemRule r = entry.getValue();
            List<String> flags = new ArrayList<>();
            if (r.banned)            flags.add("§cbanned");
            // Only caps above 0 are listed, so a -1 reset value produces no flag.
            if (r.maxStack > 0)      flags.add("§7stack:§b" + r.maxStack);
            if (r.maxDurability > 0) flags.add("§7dur:§b" + r.maxDurability);
            if (r.bannedInCrafting)  flags.add("§7no-craft");
            if (r.bannedPlacing)     flags.add("§7no-place");
            if (r.bannedDropping)    flags.add("§7no-drop");
            if (!r.bannedEnchants.isEmpty()) flags.add("§7enchants(§b" + r.bannedEnchants.size() + "§7)");
            if (!r.forceName.isEmpty())      flags.add("§7name");
            if (!r.forceLore.isEmpty())      flags.add("§7lore(" + r.forceLore.size() + ")");
            // If a rule has no active flags, the line still prints, with nothing after the dash.
            sender.sendMessage("  §e" + entry.getKey().name() + " §8— " + String.join(" §8| ", flags));
        }
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        sender.sendMessage("  §b§lItemRestrict §8— §7Help");
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        sender.sendMessage("  §e/itemrestrict list");
        sender.sendMessage("  §e/itemrestrict info §f<item|hand>");
        sender.sendMessage("  §e/itemrestrict clear §f<item|hand>");
        sender.sendMessage("  §e/itemrestrict reload");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §ebanned §ftrue|false");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §emax_stack §f<1-64|-1>");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §emax_durability §f<n|-1>");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §ebanned_in_crafting §ftrue|false");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §ebanned_placing §ftrue|false");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §ebanned_dropping §ftrue|false");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §ebanned_enchants §fadd|remove|clear [enchant]");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §eforce_name §f<name|clear>");
        sender.sendMessage("  §e/itemrestrict set §f<item|hand> §eforce_lore §fadd|remove <idx>|clear [text]");
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        sender.sendMessage("  §7Use §ehand §7to target the item you are holding.");
        sender.sendMessage("  §7Use §e& §7color codes in names and lore.");
        sender.sendMessage("\u00a78\u00a7m\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    }

    // ── Tab-complete ──────────────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        // Without the permission no suggestions are offered, matching the rejection in onCommand.
        if (!sender.hasPermission(PERM)) return List.of();

        // args always holds the word being typed as its last element, so args.length is the
        // position being completed. One element means the subcommand itself.
        if (args.length == 1) return filter(args[0], SUBCOMMANDS);

        String sub = args[0].toLowerCase();

        // info / clear / set  → args[1] is the item name or "hand"
        if (args.length == 2 && (sub.equals("info") || sub.equals("clear") || sub.equals("set"))) {
            // "hand" comes first, then materials that already have rules, then every other
            // Material. The contains check keeps a configured material from appearing twice.
            List<String> matNames = new ArrayList<>();
            matNames.add("hand");
            itemConfig.getConfiguredMaterials().stream()
                    .map(Enum::name)
                    .forEach(matNames::add);
            // Also suggest all materials
            for (Material m : Material.values()) {
                String n = m.name();
                if (!matNames.contains(n)) matNames.add(n);
            }
            // filter compares case-insensitively, so typing "dia" still matches names such as
            // DIAMOND.
            return filter(args[1], matNames);
        }

        // set → args[2] is the field name
        if (args.length == 3 && sub.equals("set")) {
            return filter(args[2], FIELDS);
        }

        // set → args[3] is the value
        if (args.length == 4 && sub.equals("set")) {
            // The suggested values follow the parsing rules in handleSet; for example, max_stack
            // offers only values its range check accepts.
            String field = args[2].toLowerCase();
            return switch (field) {
                case "banned", "banned_in_crafting", "banned_placing", "banned_dropping" ->
                        filter(args[3], List.of("true", "false"));
                case "max_stack" ->
                        filter(args[3], List.of("1", "2", "4", "8", "16", "32", "64", "-1"));
                case "max_durability" ->
                        filter(args[3], List.of("-1", "500", "250", "100", "50", "25", "10", "1"));
                case "banned_enchants" ->
                        filter(args[3], List.of("add", "remove", "clear"));
                case "force_name" ->
                        filter(args[3], List.of("clear"));
                case "force_lore" ->
                        filter(args[3], List.of("add", "remove", "clear"));
                default -> List.of();
            };
        }

        // set → args[4] for banned_enchants add/remove → enchant name
        if (args.length == 5 && sub.equals("set") && args[2].equalsIgnoreCase("banned_enchants")) {
            String subAction = args[3].toLowerCase();
            if (subAction.equals("add") || subAction.equals("remove")) {
                // For remove, offer only currently banned enchants on that item
                if (subAction.equals("remove")) {
                    // resolve is the same helper onCommand uses, including the messages it sends
                    // on failure. If it returns null, the general enchant list is offered instead.
                    Material mat = resolve(sender, args[1]);
                    if (mat != null) {
                        return filter(args[4], itemConfig.getRule(mat).bannedEnchants);
                    }
                }
                // Reached for add, and for remove when the item cannot be resolved. The list only
                // serves suggestions; handleSet accepts names outside it.
                return filter(args[4], ENCHANT_NAMES);
            }
        }

        // set → args[4] for force_lore remove → show current indices
        if (args.length == 5 && sub.equals("set") && args[2].equalsIgnoreCase("force_lore")
                && args[3].equalsIgnoreCase("remove")) {
            // The suggested indices run from 0 to the lore size minus one. If the item does not
            // resolve, no suggestions are given.
            Material mat = resolve(sender, args[1]);
            if (mat != null) {
                List<String> idxList = new ArrayList<>();
                for (int i = 0; i < itemConfig.getRule(mat).forceLore.size(); i++) idxList.add(String.valueOf(i));
                return filter(args[4], idxList);
            }
        }

        // Every other position or subcommand, including list and reload, which take no further
        // arguments, gets an empty list.
        return List.of();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Resolve "hand" or a material name to a Material.
     * Sends an error to the sender and returns null on failure.
     */
    private Material resolve(CommandSender sender, String name) {
        // "hand" is matched in any case and works only for a player, using the item in the main
        // hand. An empty hand reads as AIR and is refused, so rules are never written for AIR
        // through this path.
        if (name.equalsIgnoreCase("hand")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(PREFIX + "§c'hand' requires in-game.");
                return null;
            }
            Material mat = player.getInventory().getItemInMainHand().getType();
            if (mat == Material.AIR) {
                sender.sendMessage(PREFIX + "§cYou are not holding an item.");
                return null;
            }
            return mat;
        }

        // The name is uppercased before matching, so "diamond_sword" finds DIAMOND_SWORD. On no
        // match, the error is sent here and null is returned, and every caller stops at that null.
        Material mat = Material.matchMaterial(name.toUpperCase());
        if (mat == null) {
            sender.sendMessage(PREFIX + "§cUnknown material: §e" + name);
        }
        return mat;
    }

    /**
     * Only true and yes, in any case, and the exact text 1 count as true; every other input,
     * including an empty string, is false.
     */
    private boolean bool(String s) {
        return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
    }

    /**
     * -999 marks unparsable input. It lies below every range the callers accept, so their existing
     * range checks reject it without a separate error path.
     */
    private int num(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -999; }
    }

    private String tag(boolean v) {
        return v ? "§a§l[YES]§r" : "§c§l[NO]§r";
    }

    /**
     * Prefix match after lowercasing both sides, so suggestions keep their original case while
     * typed input can be any case. An empty input matches every option.
     */
    private List<String> filter(String input, List<String> options) {
        String lower = input.toLowerCase();
        return options.stream()
                .filter(s -> s.toLowerCase().startsWith(lower))
                .collect(Collectors.toList());
    }
}
