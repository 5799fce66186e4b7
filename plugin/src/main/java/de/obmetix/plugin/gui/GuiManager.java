/*
 * Keeps at most one current GUI per player, keyed by UUID. Each open method builds a fresh GUI
 * object, registers it before calling its open, and so replaces any earlier entry. GuiListener
 * reads the entry on every click and calls onClose when that GUI's own window closes.
 */
package de.obmetix.plugin.gui;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.items.ItemConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Central GUI coordinator.
 *
 * Usage:
 *   guiManager.openItemBrowser(player, 0, "");   // open browser on page 0, no filter
 *   guiManager.openItemEditor(player, Material.TRIDENT);
 */
public class GuiManager {

    private final RestrictionsPlugin plugin;
    private final ItemConfig itemConfig;
    /**
     * An entry is replaced by the next open call for that player or removed by onClose.
     */
    private final Map<UUID, BaseGui> openGuis = new ConcurrentHashMap<>();

    public GuiManager(RestrictionsPlugin plugin, ItemConfig itemConfig)
    {
        this.plugin = plugin;
        this.itemConfig = itemConfig;
    }

    // ── Open helpers ──────────────────────────────────────────────────────────

    public void openItemBrowser(Player player, int page, String filter)
    {
        ItemBrowserGui gui = new ItemBrowserGui(plugin, this, itemConfig, page, filter);
        // The put comes before open. When opening the new window closes the old one, the listener
        // then already sees this GUI, whose inventory is not the closed one, and keeps the entry.
        openGuis.put(player.getUniqueId(), gui);
        gui.open(player);
    }

    public void openItemEditor(Player player, Material material)
    {
        ItemEditorGui gui = new ItemEditorGui(plugin, this, itemConfig, material);
        openGuis.put(player.getUniqueId(), gui);
        gui.open(player);
    }

    public void openEnchantPicker(Player player, Material material, int page)
    {
        EnchantPickerGui gui = new EnchantPickerGui(plugin, this, itemConfig, material, page);
        openGuis.put(player.getUniqueId(), gui);
        gui.open(player);
    }

    // ── Lookup ────────────────────────────────────────────────────────────────

    public BaseGui getOpenGui(Player player)
    {
        return openGuis.get(player.getUniqueId());
    }

    public void onClose(Player player)
    {
        openGuis.remove(player.getUniqueId());
    }

}
