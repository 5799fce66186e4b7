/*
 * Lets an admin toggle which enchantment keys are banned for one material. open draws one page of
 * a fixed key list as lime (banned) or gray dyes, with a navigation row at the bottom. handleClick
 * flips the clicked key in the material's banned list, writes the whole list back through
 * itemConfig.setField under "banned_enchants", and redraws. The page field lives on this object
 * between redraws, so paging changes it and calls open again instead of going through GuiManager.
 * Only the back button goes through GuiManager, to the item editor.
 */
package de.obmetix.plugin.gui;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.items.ItemConfig;
import de.obmetix.plugin.items.ItemRule;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class EnchantPickerGui extends BaseGui {

    /**
     * The top five rows hold the entries, and the sixth row, slots 45 to 53, is the navigation
     * bar.
     */
    private static final int PAGE_SIZE = 45;

    /**
     * The list has 41 keys, so with 45 per page it fills a single page and both page arrows are
     * drawn as barriers. Keys are compared as plain strings against rule.bannedEnchants.
     */
    private static final List<String> ALL_ENCHANTS = List.of(
            "sharpness", "smite", "bane_of_arthropods", "knockback", "fire_aspect", "looting",
            "sweeping_edge", "efficiency", "silk_touch", "unbreaking", "fortune", "power",
            "punch", "flame", "infinity", "luck_of_the_sea", "lure", "loyalty", "impaling",
            "riptide", "channeling", "multishot", "quick_charge", "piercing", "protection",
            "fire_protection", "feather_falling", "blast_protection", "projectile_protection",
            "respiration", "aqua_affinity", "depth_strider", "frost_walker", "thorns",
            "binding_curse", "vanishing_curse", "mending", "soul_speed", "swift_sneak",
            "breach", "density"
    );

    private final RestrictionsPlugin plugin;
    private final GuiManager guiManager;
    private final ItemConfig itemConfig;
    private final Material material;
    private int page;

    public EnchantPickerGui(RestrictionsPlugin plugin, GuiManager guiManager, ItemConfig itemConfig, Material material, int page) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        this.itemConfig = itemConfig;
        this.material = material;
        this.page = page;
    }

    @Override
    public void open(Player player) {
        ItemRule rule = itemConfig.getRule(material);
        // E.g. 41 keys / 45 = 0.91, rounded up to 1 page. The clamp below then forces any
        // requested page into 0..0, so an out-of-range page number cannot index past the list.
        int totalPages = Math.max(1, (int) Math.ceil((double) ALL_ENCHANTS.size() / PAGE_SIZE));
        page = Math.max(0, Math.min(page, totalPages - 1));

        createInventory(54, "&0&lEnchants: &e" + material.name().replace('_', ' ') + " &8| &7Page " + (page + 1) + "/" + totalPages);

        int start = page * PAGE_SIZE;
        for (int i = 0; i < PAGE_SIZE; i++) {
            int idx = start + i;
            if (idx >= ALL_ENCHANTS.size()) break;
            String enc = ALL_ENCHANTS.get(idx);
            // Matching uses the exact lower-case key string, so a stored entry written any other
            // way shows as not restricted.
            boolean banned = rule.bannedEnchants.contains(enc);
            String name = (banned ? "&a&l✔ " : "&7") + enc.replace('_', ' ');
            inventory.setItem(i, buildItem(
                    banned ? Material.LIME_DYE : Material.GRAY_DYE,
                    name,
                    "&8" + enc,
                    "",
                    banned ? "&aCurrently BANNED &7for this item" : "&7Not restricted",
                    "",
                    "&eClick to " + (banned ? "unban" : "ban") + " this enchant"
            ));
        }

        // Nav bar
        setItem(45, page > 0 ? Material.ARROW : Material.BARRIER,
                page > 0 ? "&e&l← Previous" : "&8Previous", "&7Page " + page + "/" + totalPages);
        setItem(49, buildItem(Material.ENCHANTING_TABLE,
                "&5&lEnchant Bans for &e" + material.name(),
                "&7Banned: &d" + rule.bannedEnchants.size() + " &7enchant(s)",
                "", "&aGreen &7= banned for this item",
                "&7Gray &7= not restricted", "",
                "&7Click enchants to toggle"));
        // The hint shows the 1-based number of the next page (page + 2). The Previous hint at slot
        // 45 shows page, which is the 1-based number of the previous page.
        setItem(53, page < totalPages - 1 ? Material.ARROW : Material.BARRIER,
                page < totalPages - 1 ? "&e&lNext →" : "&8Next", "&7Page " + (page + 2) + "/" + totalPages);
        setItem(46, buildItem(Material.BARRIER,
                "&c&lClear All Enchant Bans",
                "&7Removes all " + rule.bannedEnchants.size() + " ban(s)", "", "&cClick to clear"));
        setItem(52, buildItem(Material.ARROW, "&7&l← Back to Editor", "&7Return to item editor"));

        // Panes go into slots 47, 48, 50 and 51. Slot 49 is skipped because it already holds the
        // summary table.
        for (int i = 47; i <= 51; i++)
            if (i != 49) inventory.setItem(i, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));

        player.openInventory(inventory);
    }

    @Override
    public void handleClick(InventoryClickEvent event, Player player) {
        // Every click in the window is cancelled first, whatever the slot, so no item can be taken
        // out of the menu.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Negative raw slots are clicks outside the window.
        if (slot < 0) return;

        if (slot < PAGE_SIZE) {
            // E.g. slot 3 on page 0 maps to key 3 ("knockback"). Slots past the 41st key are empty
            // and are rejected by the check below.
            int idx = page * PAGE_SIZE + slot;
            if (idx >= ALL_ENCHANTS.size()) return;
            String enc = ALL_ENCHANTS.get(idx);
            ItemRule rule = itemConfig.getRule(material);
            // The change is made on a new list, which is then stored with setField, rather than by
            // editing rule.bannedEnchants in place.
            List<String> banned = new ArrayList<>(rule.bannedEnchants);
            if (banned.contains(enc)) {
                banned.remove(enc);
                player.sendMessage("§b[ItemRestrict] §aUnbanned enchant §e" + enc + " §afor §e" + material.name());
            } else {
                banned.add(enc);
                player.sendMessage("§b[ItemRestrict] §cBanned enchant §e" + enc + " §cfor §e" + material.name());
            }
            itemConfig.setField(material, "banned_enchants", banned);
            // The redraw fetches the rule again through getRule instead of reusing the local list.
            open(player);
            return;
        }

        switch (slot) {
            // The arrow only acts when the page is not 0; a click on the barrier does nothing.
            case 45 -> { if (page > 0) { page--; open(player); } }
            case 53 -> {
                // This repeats the page-count formula from open, so the two must be changed
                // together.
                int totalPages = Math.max(1, (int) Math.ceil((double) ALL_ENCHANTS.size() / PAGE_SIZE));
                if (page < totalPages - 1) { page++; open(player); }
            }
            case 52 -> guiManager.openItemEditor(player, material);
            case 46 -> {
                // Clearing stores an empty list under the same "banned_enchants" key that single
                // toggles use.
                itemConfig.setField(material, "banned_enchants", new ArrayList<>());
                player.sendMessage("§b[ItemRestrict] §aCleared all enchant bans for §e" + material.name());
                open(player);
            }
        }
    }

}
