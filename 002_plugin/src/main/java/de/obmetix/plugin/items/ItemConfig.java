package de.obmetix.plugin.items;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitTask;

/**
 * Loads, reloads and saves items.yml.
 *
 * Supported keys per material:
 *   banned             true/false        — block entirely (all paths)
 *   max_stack          int               — clamp stack size during inventory scans
 *   max_durability     int               — clamp remaining durability during inventory scans
 *   banned_in_crafting true/false        — cannot appear in crafting recipe
 *   banned_placing     true/false        — cannot be placed as a block
 *   banned_dropping    true/false        — cannot be dropped; removed from death drops
 *   banned_enchants    list              — enchant keys to strip during inventory scans
 *   force_name         string            — display name to apply during inventory scans
 *   force_lore         list              — lore lines to apply during inventory scans
 */
public class ItemConfig {

    private final RestrictionsPlugin plugin;
    private final File file;
    private FileConfiguration cfg;

    /**
     * Replaced wholesale, never mutated, so readers on any thread see either the old or the new
     * complete map; volatile publishes the swap.
     */
    private volatile Map<Material, ItemRule> rules = Collections.emptyMap();
    /**
     * Set by mutations and cleared by the save timer or shutdown; volatile because the timer reads
     * it off the main thread.
     */
    private volatile boolean dirty = false;
    private BukkitTask saveTask;

    public ItemConfig(RestrictionsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "items.yml");
        load();
        startSaveTask();
    }

    private void startSaveTask() {
        // The timer only checks the flag asynchronously; the write itself is handed back to the
        // main thread so cfg is not read while it is being changed there.
        saveTask = TaskUtil.runAsyncTimer(plugin, () -> {
            if (dirty) {
                // Cleared before the save runs, so a change made while saving sets it again and is
                // picked up on the next tick.
                dirty = false;
                TaskUtil.run(plugin, this::saveNow);
            }
        }, 600L, 600L); // every 30s
    }

    /**
     * Cancels the timer first so it cannot queue another save, then writes any pending change
     * synchronously.
     */
    public void shutdown() {
        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }
        if (dirty) {
            dirty = false;
            saveNow();
        }
    }

    public void load() {
        if (!file.exists()) {
            // Copies the bundled default if the jar has one; otherwise creates an empty file so
            // loading always has something to read.
            if (plugin.getResource("items.yml") != null) {
                plugin.saveResource("items.yml", false);
            } else {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    plugin.getLogger().warning("Could not create items.yml: " + e.getMessage());
                }
            }
        }
        // An empty or unreadable file yields an empty configuration, which buildRules turns into
        // an empty map.
        cfg = YamlConfiguration.loadConfiguration(file);
        rules = buildRules();
    }

    public void reload() {
        // Unsaved in-memory edits are written first, otherwise reading the file would discard
        // them.
        if (dirty) saveNow();
        cfg = YamlConfiguration.loadConfiguration(file);
        rules = buildRules();
    }

    public void saveNow() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save items.yml: " + e.getMessage());
        }
    }

    // -------------------------------------------------------
    // Build rule map
    // -------------------------------------------------------

    private Map<Material, ItemRule> buildRules() {
        Map<Material, ItemRule> map = new EnumMap<>(Material.class);
        ConfigurationSection section = cfg.getConfigurationSection("items");
        // No "items" section means no rules; the result is still an unmodifiable map so callers
        // see one type either way.
        if (section == null) return Collections.unmodifiableMap(map);

        for (String key : section.getKeys(false)) {
            // Keys are upper-cased before matching, so "diamond_sword" and "DIAMOND_SWORD" name
            // the same material.
            Material material = Material.matchMaterial(key.toUpperCase());
            if (material == null) {
                plugin.getLogger().warning("[ItemConfig] Unknown material: " + key);
                continue;
            }

            ConfigurationSection s = section.getConfigurationSection(key);
            // A key whose value is a scalar rather than a section is skipped without a warning.
            if (s == null) continue;

            ItemRule rule = new ItemRule();
            rule.banned            = s.getBoolean("banned", false);
            rule.maxStack          = s.getInt("max_stack", -1);
            rule.maxDurability     = s.getInt("max_durability", -1);
            rule.bannedInCrafting  = s.getBoolean("banned_in_crafting", false);
            rule.bannedPlacing     = s.getBoolean("banned_placing", false);
            rule.bannedDropping    = s.getBoolean("banned_dropping", false);
            // Copied into fresh lists so each rule owns its lists.
            rule.bannedEnchants    = new ArrayList<>(s.getStringList("banned_enchants"));
            rule.forceName         = s.getString("force_name", "");
            rule.forceLore         = new ArrayList<>(s.getStringList("force_lore"));

            // Keys resolving to the same material overwrite each other; the last one read wins.
            map.put(material, rule);
        }

        plugin.getLogger().info("[ItemConfig] Loaded " + map.size() + " item rule(s).");
        return Collections.unmodifiableMap(map);
    }

    // -------------------------------------------------------
    // Accessors — all O(1)
    // -------------------------------------------------------

    public ItemRule getRule(Material material) {
        // Unconfigured materials get the shared EMPTY rule, which must never be modified.
        return rules.getOrDefault(material, ItemRule.EMPTY);
    }

    public Map<Material, ItemRule> getAllRules() {
        return rules;
    }

    public Set<Material> getConfiguredMaterials() {
        return rules.keySet();
    }

    // -------------------------------------------------------
    // Mutation
    // -------------------------------------------------------

    /** Sets a single config key on a material. Rebuilds the cache immediately. */
    public void setField(Material material, String field, Object value) {
        // Keys are written under material.name(), the same form buildRules matches. Each call
        // rebuilds the whole map, so bulk edits cost one rebuild per field.
        cfg.set("items." + material.name() + "." + field, value);
        rules = buildRules();
        dirty = true;
    }

    /** Removes all config entries for a material. Rebuilds the cache immediately. */
    public void clearRule(Material material) {
        cfg.set("items." + material.name(), null);
        // Removing the last material can remove the "items" section; an empty one is recreated so
        // the file keeps the key.
        if (cfg.getConfigurationSection("items") == null) cfg.set("items", new HashMap<>());
        rules = buildRules();
        dirty = true;
    }
}
