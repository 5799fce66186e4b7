/*
 * Shows every item material in pages of 45. Materials with any rule are listed first, with a green
 * name and an enchantment glow. The filter, the clamped page and the sorted material list are all
 * fixed at construction, so every move to another page or filter asks GuiManager for a new
 * browser. Clicking a material opens its editor. The bottom row has previous and next arrows and
 * two filter buttons, and any other filter text is a substring search on material names.
 */
package de.obmetix.plugin.gui;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.items.ItemConfig;
import de.obmetix.plugin.items.ItemRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBrowserGui extends BaseGui {

    private static final int PAGE_SIZE = 45;
    /**
     * Built once when the class loads: air, non-item materials and legacy entries are dropped, and
     * the rest are sorted by enum name.
     */
    private static List<Material> ALL_VALID_MATERIALS = Arrays.stream(Material.values())
            .filter(m -> !m.isAir()
                    && m.isItem()
                    && !m.isLegacy())
            .sorted(Comparator.comparing(Enum::name))
            .collect(Collectors.toUnmodifiableList());

    private final RestrictionsPlugin plugin;
    private final GuiManager guiManager;
    private final ItemConfig itemConfig;
    private final int page;
    private final String filter;
    private final List<Material> materials;

    public ItemBrowserGui(RestrictionsPlugin plugin, GuiManager guiManager, ItemConfig itemConfig, int page, String filter) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        this.itemConfig = itemConfig;
        // Both the filter and the names are lower-cased, so the search ignores case. A null filter
        // acts like no filter.
        this.filter = filter == null ? "" : filter.toLowerCase();

        this.materials = ALL_VALID_MATERIALS.stream()
                .filter(m -> {
                    // The word "configured" selects a mode, not a search, so typing exactly that
                    // never matches names that contain it.
                    if (this.filter.equals("configured"))
                        return itemConfig.getRule(m).hasAnyRule();
                    if (!this.filter.isEmpty())
                        return m.name().toLowerCase().contains(this.filter);
                    return true;
                })
                .sorted((a, b) -> {
                    boolean ah = itemConfig.getRule(a).hasAnyRule();
                    boolean bh = itemConfig.getRule(b).hasAnyRule();
                    if (ah != bh) return ah ? -1 : 1;
                    return a.name().compareTo(b.name());
                })
                .collect(Collectors.toList());

        int totalPages = Math.max(1, (int) Math.ceil((double) materials.size() / PAGE_SIZE));
        // The page is clamped once here. E.g. page 7 with 100 materials (3 pages) becomes 2, and
        // -1 becomes 0. An empty list still counts as one page, so the result is page 0.
        this.page = Math.max(0, Math.min(page, totalPages - 1));
    }

    @Override
    public void open(Player player) {
        int totalPages = Math.max(1, (int) Math.ceil((double) materials.size() / PAGE_SIZE));
        // The label for each filter matches the branches in the constructor: empty, "configured",
        // or search text.
        String filterLabel = filter.isEmpty() ? "All Items" : filter.equals("configured") ? "Configured Only" : "Search: " + filter;
        String title = "&0&lItem Restrictions &8| &7" + filterLabel + " &8| &7Page " + (page + 1) + "/" + totalPages;

        createInventory(54, title);

        int start = page * PAGE_SIZE;
        for (int i = 0; i < PAGE_SIZE; i++) {
            int idx = start + i;
            if (idx >= materials.size()) break;
            Material mat = materials.get(idx);
            ItemRule rule = itemConfig.getRule(mat);
            inventory.setItem(i, buildMaterialButton(mat, rule));
        }

        // Nav bar
        setItem(45, page > 0 ? Material.ARROW : Material.BARRIER,
                page > 0 ? "&e&l← Previous Page" : "&8No Previous Page");

        setItem(46, Material.HOPPER,
                "&e⚙ Filter: All Items",
                "&7Click to show all items");
        setItem(47, Material.NETHER_STAR,
                "&b⚙ Filter: Configured Only",
                "&7Show only items with active rules");

        setItem(49, Material.BOOK,
                "&f&lItem Browser",
                "&7" + materials.size() + " items shown",
                "&7Click any item to edit its rules",
                "",
                "&aGreen glow &7= has active rules");

        setItem(53, page < totalPages - 1 ? Material.ARROW : Material.BARRIER,
                page < totalPages - 1 ? "&e&lNext Page →" : "&8No Next Page");

        // Fill the unused nav bar slots
        for (int i = 48; i <= 52; i++) {
            if (i == 49) continue;
            inventory.setItem(i, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));
        }

        player.openInventory(inventory);
    }

    private ItemStack buildMaterialButton(Material mat, ItemRule rule) {
        boolean hasRules = rule.hasAnyRule();

        // Build name: green prefix for configured items, white for unconfigured
        String nameColor = hasRules ? "&a" : "&f";
        String displayName = nameColor + mat.name().replace('_', ' ');

        // Summary lore – key info only
        List<String> lore = new ArrayList<>();
        // The raw enum name appears in dark gray under the spaced display name, e.g. DIAMOND_SWORD
        // under DIAMOND SWORD.
        lore.add("&8" + mat.name());
        lore.add("");
        if (hasRules) {
            lore.add("&7Active rules:");
            if (rule.banned) lore.add("  &c✗ BANNED (completely)");
            if (rule.maxStack != -1) lore.add("  &e● Max stack: &f" + rule.maxStack);
            if (rule.maxDurability != -1) lore.add("  &e● Max durability: &f" + rule.maxDurability);
            if (rule.bannedInCrafting) lore.add("  &c✗ Banned in crafting");
            if (rule.bannedPlacing) lore.add("  &c✗ Banned placing");
            if (rule.bannedDropping) lore.add("  &c✗ Banned dropping");
            if (!rule.bannedEnchants.isEmpty()) lore.add("  &e● Banned enchants: &f" + rule.bannedEnchants.size());
            if (!rule.forceName.isEmpty()) lore.add("  &e● Force name set");
            if (!rule.forceLore.isEmpty()) lore.add("  &e● Force lore: &f" + rule.forceLore.size() + " lines");
        } else {
            lore.add("&7No restrictions set");
        }
        lore.add("");
        lore.add("&eClick &7to edit rules");

        ItemStack item = buildItem(mat, displayName, lore);

        // Glow/shine for configured items
        if (hasRules) {
            // PUNCH is added to give the item its glint, and HIDE_ENCHANTS keeps the enchantment
            // out of the tooltip.
            item.addUnsafeEnchantment(Enchantment.PUNCH, 1);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(meta);
            }
        }

        return item;
    }

    @Override
    public void handleClick(InventoryClickEvent event, Player player) {
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Raw slots 54 and above are in the player's own inventory. Those clicks are still
        // cancelled but do nothing.
        if (slot < 0 || slot >= 54) return;

        // Items region 0–44
        if (slot < PAGE_SIZE) {
            int idx = page * PAGE_SIZE + slot;
            // Empty slots on the last page point past the end of the list and are ignored.
            if (idx >= materials.size()) return;
            Material mat = materials.get(idx);
            guiManager.openItemEditor(player, mat);
            return;
        }

        // Nav buttons
        int totalPages = Math.max(1, (int) Math.ceil((double) materials.size() / PAGE_SIZE));
        switch (slot) {
            case 45 -> {
                // Page arrows keep the current filter, while the two filter buttons always go back
                // to page 0.
                if (page > 0) guiManager.openItemBrowser(player, page - 1, filter);
            }
            case 46 -> guiManager.openItemBrowser(player, 0, "");
            case 47 -> guiManager.openItemBrowser(player, 0, "configured");
            case 53 -> {
                if (page < totalPages - 1) guiManager.openItemBrowser(player, page + 1, filter);
            }
        }
    }
}
