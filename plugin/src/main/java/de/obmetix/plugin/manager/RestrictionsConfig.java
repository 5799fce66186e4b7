/*
 * Keeps an on/off flag for each key in a fixed set of restriction keys, mirrored to the plugin's
 * config file under "restrictions.<key>". The static DISPLAY_NAMES map defines both the valid keys
 * and their order. load fills states from the file for exactly those keys, and every change
 * through toggle or set rewrites the file immediately. A key with no stored value counts as
 * enabled.
 */
package de.obmetix.plugin.manager;

import de.obmetix.plugin.RestrictionsPlugin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class RestrictionsConfig {

    public static final String TOTEM           = "totem";
    public static final String CRYSTAL_ANCHOR  = "crystal_anchor";
    public static final String MACE            = "mace";
    public static final String ELYTRA          = "elytra";
    public static final String POTIONS         = "potions";
    public static final String TNT_MINECART    = "tnt_minecart";
    public static final String TNT_DUPER       = "tnt_duper";
    public static final String MENDING_TRADE   = "mending_trade";
    public static final String ENCHANTMENTS    = "enchantments";
    public static final String TRIDENT         = "trident";
    public static final String IRON_FARM       = "iron_farm";

    /**
     * Its insertion order sets the order used by getKeys, load and getAll.
     */
    public static final Map<String, String> DISPLAY_NAMES = new LinkedHashMap<>();
    static {
        DISPLAY_NAMES.put(TOTEM,          "Totem of Undying");
        DISPLAY_NAMES.put(CRYSTAL_ANCHOR, "End Crystal & Respawn Anchor");
        DISPLAY_NAMES.put(MACE,           "Mace");
        DISPLAY_NAMES.put(ELYTRA,         "Elytra");
        DISPLAY_NAMES.put(POTIONS,        "Banned Potions (Str II, Spd II, Turtle Master)");
        DISPLAY_NAMES.put(TNT_MINECART,   "TNT Minecart (chunk limit + no projectile/fire ignition)");
        DISPLAY_NAMES.put(TNT_DUPER,      "TNT Duper Fix");
        DISPLAY_NAMES.put(MENDING_TRADE,  "Mending Villager Trades");
        DISPLAY_NAMES.put(ENCHANTMENTS,   "Banned Enchants (Breach, Density, Punch II)");
        DISPLAY_NAMES.put(TRIDENT,        "Trident (100 durability, no Mending)");
        DISPLAY_NAMES.put(IRON_FARM,      "Iron Farm (village golem spawn block)");
    }

    private final RestrictionsPlugin plugin;
    /**
     * Filled by load from the DISPLAY_NAMES keys, so it holds the same keys in the same order
     * unless set is called with some other key.
     */
    private final Map<String, Boolean> states = new LinkedHashMap<>();

    public RestrictionsConfig(RestrictionsPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // saveDefaultConfig writes the bundled default file only if none exists. reloadConfig then
        // re-reads the copy on disk, so edits made there are picked up.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();
        for (String key : DISPLAY_NAMES.keySet()) {
            // A key missing from the file defaults to true, meaning the restriction is on.
            states.put(key, cfg.getBoolean("restrictions." + key, true));
        }
    }

    public void save() {
        FileConfiguration cfg = plugin.getConfig();
        for (Map.Entry<String, Boolean> e : states.entrySet()) {
            cfg.set("restrictions." + e.getKey(), e.getValue());
        }
        plugin.saveConfig();
    }

    public boolean isEnabled(String key) {
        return states.getOrDefault(key, true);
    }

    public boolean toggle(String key) {
        // An unknown key counts as on, so the first toggle on it stores and returns false.
        boolean next = !states.getOrDefault(key, true);
        states.put(key, next);
        save();
        return next;
    }

    public void set(String key, boolean value) {
        states.put(key, value);
        save();
    }

    public Set<String> getKeys() {
        // Returns the static map's live key view, not a copy; removing an element from it would
        // drop that key from DISPLAY_NAMES for every caller.
        return DISPLAY_NAMES.keySet();
    }

    public Map<String, Boolean> getAll() {
        // Returns a copy, so callers can iterate over it or change it without touching the stored
        // states.
        return new LinkedHashMap<>(states);
    }
}
