package de.obmetix.plugin.items;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.util.TaskUtil;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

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

/**
 * Manages item restrictions: which materials are banned/limited and how.
 * Stored in items.yml in the plugin's data folder.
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
 *
 * <p>Disk writes are coalesced by a repeating {@link TaskUtil} timer (every 600 ticks = 30 s).
 * Call {@link #shutdown()} to cancel the timer and flush any pending changes.
 **/
public class ItemConfig {

    private final RestrictionsPlugin plugin;
    private final File file;
    private FileConfiguration cfg;
    /**
     * Replaced wholesale on every rebuild and never mutated in place, so readers on other threads
     * see either the old or the new map, never a half-built one.
     */
    private volatile Map<Material, ItemRule> rules = Collections.emptyMap();

    /** Set to true on every mutating operation; cleared when a save is scheduled or performed. */
    private volatile boolean dirty = false;

    /** Repeating timer that flushes dirty items.yml data to disk every 30 s. */
    private ScheduledTask saveTask;

    public ItemConfig(RestrictionsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "items.yml");
        load();
        startSaveTask();
    }

    // ── Save task / Shutdown ─────────────────────────────────────────────────

    private void startSaveTask() {
        // Fires every 30 s (600 ticks × 50 ms). Only writes when dirty.
        saveTask = TaskUtil.runAsyncTimer(plugin, () -> {
            // Clearing the flag before the save is queued means a change made while the save is
            // pending sets it again and is written on the next cycle.
            if (!dirty) return;
            dirty = false;
            // The actual save runs on the global region thread
            TaskUtil.run(plugin, this::saveNow);
        }, 600L, 600L);
    }

    /**
     * Cancels the background save timer and flushes any pending in-memory changes to disk.
     */
    public void shutdown() {
        // Cancelling first keeps the timer from queueing a save that would race the synchronous
        // flush below.
        if (saveTask != null) { saveTask.cancel(); saveTask = null; }
        // Saved directly rather than through TaskUtil, because TaskUtil skips scheduling once the
        // plugin is disabled.
        if (dirty) { dirty = false; saveNow(); }
    }

    // ── Load ─────────────────────────────────────────────────────────────────

    public void load() {
        if (!file.exists()) {
            // A bundled default is copied when the jar has one; otherwise an empty file is created
            // so loading still yields an empty configuration.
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
        // A missing or unreadable file yields an empty configuration, so rules end up empty
        // instead of failing.
        cfg = YamlConfiguration.loadConfiguration(file);
        rules = buildRules();
    }

    /** Reloads items.yml from disk, writing pending changes first. */
    public void reload() {
        // Unsaved mutations live only in cfg, which is replaced on the next line, so they would be
        // lost without this write.
        if (dirty) { dirty = false; saveNow(); } // flush first so nothing is lost
        cfg = YamlConfiguration.loadConfiguration(file);
        rules = buildRules();
    }

    // ── Save ─────────────────────────────────────────────────────────────────

    /** Synchronously writes the in-memory FileConfiguration to disk. */
    public void saveNow() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save items.yml: " + e.getMessage());
        }
    }

    // ── Build rules ───────────────────────────────────────────────────────────

    private Map<Material, ItemRule> buildRules() {
        // EnumMap keeps lookups by Material cheap; the map is wrapped read-only before it is
        // published.
        Map<Material, ItemRule> map = new EnumMap<>(Material.class);
        ConfigurationSection sec = cfg.getConfigurationSection("items");
        if (sec == null) return Collections.unmodifiableMap(map);

        for (String key : sec.getKeys(false)) {
            // Keys are upper-cased first so lowercase names in items.yml still match, for example
            // "diamond_sword".
            Material mat = Material.matchMaterial(key.toUpperCase());
            if (mat == null) {
                plugin.getLogger().warning("[ItemConfig] Unknown material: " + key);
                continue;
            }
            ConfigurationSection itemSection = sec.getConfigurationSection(key);
            // A key holding a plain value rather than a section is skipped without a warning.
            if (itemSection == null) continue;

            ItemRule rule = new ItemRule();
            rule.banned          = itemSection.getBoolean("banned", false);
            // -1 means no limit for both numeric fields.
            rule.maxStack        = itemSection.getInt("max_stack", -1);
            rule.maxDurability   = itemSection.getInt("max_durability", -1);
            rule.bannedInCrafting = itemSection.getBoolean("banned_in_crafting", false);
            rule.bannedPlacing   = itemSection.getBoolean("banned_placing", false);
            rule.bannedDropping  = itemSection.getBoolean("banned_dropping", false);
            rule.bannedEnchants  = new ArrayList<>(itemSection.getStringList("banned_enchants"));
            rule.forceName       = itemSection.getString("force_name", "");
            rule.forceLore       = new ArrayList<>(itemSection.getStringList("force_lore"));
            map.put(mat, rule);
        }
        plugin.getLogger().info("[ItemConfig] Loaded " + map.size() + " item rule(s).");
        return Collections.unmodifiableMap(map);
    }

    // ── Lookup ────────────────────────────────────────────────────────────────

    public ItemRule getRule(Material mat) {
        // Materials with no entry get the shared ItemRule.EMPTY, so callers never receive null.
        return rules.getOrDefault(mat, ItemRule.EMPTY);
    }

    public Map<Material, ItemRule> getAllRules() {
        return rules;
    }

    // ── Mutation ──────────────────────────────────────────────────────────────

    public void setField(Material mat, String field, Object value) {
        // The whole rule map is rebuilt after each change, so every write costs one pass over all
        // configured items.
        cfg.set("items." + mat.name() + "." + field, value);
        rules = buildRules();
        dirty = true;
    }

    public void clearRule(Material mat) {
        cfg.set("items." + mat.name(), null);
        // Ensure the "items" section still exists even if now empty
        if (cfg.getConfigurationSection("items") == null) {
            // Keeps the "items" key in the saved file after the last rule is removed.
            cfg.set("items", new HashMap<String, Object>());
        }
        rules = buildRules();
        dirty = true;
    }

    // ── Config structure helpers ──────────────────────────────────────────────

    public Set<Material> getConfiguredMaterials() {
        // A view of the current immutable map; later mutations publish a new map and do not change
        // this set.
        return rules.keySet();
    }
}
