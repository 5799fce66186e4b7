/*
 * Shared base for the chest menus. A subclass calls createInventory, which stores the new window
 * in the protected inventory field, then fills slots with items from buildItem, toggleItem or
 * numItem, and reacts to clicks in handleClick. Every slot helper writes into that stored
 * inventory, so createInventory must run before setItem, fillBar or fill. All names and lore pass
 * through color, so callers write colors with '&' codes.
 */
package de.obmetix.plugin.gui;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class BaseGui {

    /**
     * Null until the first createInventory call. The slot helpers write into it, and GuiListener
     * compares it with the window the player sees to decide whether an event belongs to this GUI.
     */
    protected Inventory inventory;

    public abstract void open(Player player);

    /** Handle a click inside this GUI. */
    public abstract void handleClick(InventoryClickEvent event, Player player);

    // ── Helpers available to all subclasses ───────────────────────────────────

    protected Inventory createInventory(int size, String title)
    {
        // Each call replaces the stored window with a new Inventory object, so a redraw builds a
        // new window instead of editing the one already open.
        inventory = Bukkit.createInventory(null, size, color(title));
        return inventory;
    }

    protected void setItem(int slot, Material mat, String name, String... lore)
    {
        inventory.setItem(slot, buildItem(mat, name, lore));
    }

    protected void setItem(int slot, ItemStack item)
    {
        inventory.setItem(slot, item);
    }

    protected ItemStack buildItem(Material mat, String name, String... lore)
    {
        ItemStack item = new ItemStack(mat);
        ItemMeta m = item.getItemMeta();
        // Materials with no meta, such as air, come back bare, with no name or lore.
        if (m != null)
        {
            m.setDisplayName(color(name));
            // When no lore arguments are given, no lore is set at all. The List overload below
            // always sets lore, even when the list is empty.
            if (lore.length > 0)
            {
                List<String> lines = Arrays.stream(lore)
                        .map(this::color)
                        .collect(Collectors.toList());
                m.setLore(lines);
            }
            item.setItemMeta(m);
        }
        return item;
    }

    protected ItemStack buildItem(Material mat, String name, List<String> lore)
    {
        ItemStack item = new ItemStack(mat);
        ItemMeta m = item.getItemMeta();
        if (m != null)
        {
            m.setDisplayName(color(name));
            m.setLore(lore.stream().map(this::color).collect(Collectors.toList()));
            item.setItemMeta(m);
        }
        return item;
    }

    protected String color(String s)
    {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    protected String strip(String s)
    {
        // Codes are translated first so that both '&' and '§' codes are removed; e.g. "&aHi"
        // becomes "Hi".
        return ChatColor.stripColor(color(s));
    }

    /** Fill a range of slots with a filler item if they are empty. */
    protected void fillBar(int from, int to, Material mat, String name)
    {
        ItemStack filler = buildItem(mat, name);
        // Both ends are inclusive, so fillBar(45, 53, ...) covers nine slots, and the same filler
        // ItemStack goes into every empty one.
        for (int i = from; i <= to; i++)
        {
            if (inventory.getItem(i) == null) inventory.setItem(i, filler);
        }
    }

    /** Fill all empty slots in the inventory with a filler. */
    protected void fill(Material mat)
    {
        ItemStack filler = buildItem(mat, " ");
        for (int i = 0; i < inventory.getSize(); i++)
        {
            if (inventory.getItem(i) == null) inventory.setItem(i, filler);
        }
    }

    /**
     * Build a standard toggle item.
     * Title shows state; lore describes the rule.
     */
    protected ItemStack toggleItem(String name, boolean active, String... lore)
    {
        Material mat = active ? Material.LIME_DYE : Material.GRAY_DYE;
        String state = active ? "&a&lENABLED" : "&c&lDISABLED";

        // Prepend a state line to lore
        String[] fullLore = new String[lore.length + 1];
        fullLore[0] = "&7State: " + state;
        System.arraycopy(lore, 0, fullLore, 1, lore.length);

        return buildItem(mat, name, fullLore);
    }

    /**
     * Build a number-editor item.
     * Lore explains: left-click decreases, right-click increases, shift-click ±10, middle-click resets.
     */
    protected ItemStack numItem(Material mat, String name, int value, String description)
    {
        // Only -1 is shown as "default"; any other number, including 0, is printed as it is.
        String valStr = value == -1 ? "default" : String.valueOf(value);
        return buildItem(mat, name,
                "&7Current: &e" + valStr,
                "&7" + description,
                "",
                "&eLeft-click &7to decrease",
                "&eRight-click &7to increase",
                "&eShift+click &7for ±10",
                "&eMiddle-click &7to reset");
    }

}
