/*
 * A six-row chest menu edits the restriction rule of one material. open reads the current ItemRule
 * from itemConfig and draws toggles, the stack and durability controls, up to five banned
 * enchants, up to nine forced lore lines and several clear buttons. handleClick cancels the click,
 * maps the raw slot to an action, writes the change through itemConfig.setField or clearRule, and
 * then redraws by calling open again. Name and lore entry close the menu and wait for chat through
 * ChatInputHandler; that callback stores the text and reopens the editor through guiManager.
 */
package de.obmetix.plugin.gui;

import de.obmetix.plugin.RestrictionsPlugin;
import de.obmetix.plugin.items.ItemConfig;
import de.obmetix.plugin.items.ItemRule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Each instance is bound to one material for its whole life, and every open or click reads that
 * material's rule from itemConfig afresh.
 */
public class ItemEditorGui extends BaseGui {

    /**
     * Slots count row by row, nine per row, in a 54-slot grid. Slots 1, 11–15, 16, 18–26, 32–34
     * and 36–53 are also written directly in open, as fillers, enchant entries or lore entries.
     */
    private static final int SLOT_PREVIEW         = 0;

    private static final int SLOT_BANNED           = 2;
    private static final int SLOT_MAX_STACK        = 3;
    private static final int SLOT_MAX_DURABILITY   = 4;
    private static final int SLOT_NO_CRAFT         = 5;
    private static final int SLOT_NO_PLACE         = 6;
    private static final int SLOT_NO_DROP          = 7;
    private static final int SLOT_BACK_TOP         = 8;

    /**
     * Row two (slots 9–17) is the enchant-ban row: a header, the picker button, five entries in
     * slots 11–15, an overflow marker and a clear button.
     */
    private static final int SLOT_ENCHANT_HEADER   = 9;
    private static final int SLOT_ENCHANT_OPEN     = 10;

    private static final int SLOT_ENCHANT_MORE     = 16;
    private static final int SLOT_ENCHANT_CLEAR    = 17;

    /**
     * Slot 27 is the first slot of row four, so the menu has a second back button below the lore
     * row.
     */
    private static final int SLOT_BACK_MID         = 27;

    private static final int SLOT_META_HEADER      = 28;
    private static final int SLOT_FORCE_NAME       = 29;
    private static final int SLOT_FORCE_LORE_ADD   = 30;
    private static final int SLOT_FORCE_LORE_CLR   = 31;

    private static final int SLOT_CLEAR_ALL        = 35;

    /**
     * Used only to hand to ChatInputHandler when waiting for chat input.
     */
    private final RestrictionsPlugin plugin;
    private final GuiManager guiManager;
    private final ItemConfig itemConfig;
    private final Material material;

    public ItemEditorGui(RestrictionsPlugin plugin, GuiManager guiManager, ItemConfig itemConfig, Material material) {
        this.plugin     = plugin;
        this.guiManager = guiManager;
        this.itemConfig = itemConfig;
        this.material   = material;
    }

    @Override
    public void open(Player player) {
        // The rule is fetched on every redraw, so whatever setField or clearRule stored last is
        // what gets shown.
        ItemRule rule = itemConfig.getRule(material);
        String name   = material.name().replace('_', ' ');
        // A value of 0 or less is treated as "no durability", both here and in
        // handleDurabilityClick.
        short maxDur  = material.getMaxDurability();

        // Must come before every setItem and inventory.setItem call below, because they fill the
        // inventory this creates.
        createInventory(54, "&0&lEdit: &e" + name);

        // Preview icon
        setItem(SLOT_PREVIEW, buildItem(material, "&f&l" + name,
                "&8" + material.name(), "",
                "&7Max durability: &e" + (maxDur > 0 ? maxDur : "N/A"),
                "&7Click buttons to edit rules"));

        // Core toggles
        setItem(SLOT_BANNED, toggleItem("&c&lBanned (Complete)", rule.banned,
                "", "&7Removes from inventory,", "&7prevents pickup, craft, place, drop.", "",
                "&eClick to toggle"));
        setItem(SLOT_MAX_STACK, numItem(Material.CHEST, "&e&lMax Stack Size", rule.maxStack,
                "1–64. -1 = vanilla default."));
        // Damageable items get a numeric control whose hint shows the vanilla maximum. Other items
        // get an inert gray dye; a click on that slot is still handled and only prints a message.
        setItem(SLOT_MAX_DURABILITY, maxDur > 0
                ? numItem(Material.ANVIL, "&e&lMax Durability", rule.maxDurability,
                "Vanilla max: " + maxDur + ". -1 = no cap.")
                : buildItem(Material.GRAY_DYE, "&8Max Durability", "&7This item has no durability"));
        setItem(SLOT_NO_CRAFT, toggleItem("&6&lBanned in Crafting", rule.bannedInCrafting,
                "", "&7No crafting ingredient or result.", "",
                "&eClick to toggle"));
        setItem(SLOT_NO_PLACE, toggleItem("&6&lBanned Placing", rule.bannedPlacing,
                "", "&7Cannot be placed as a block.", "",
                "&eClick to toggle"));
        setItem(SLOT_NO_DROP, toggleItem("&6&lBanned Dropping", rule.bannedDropping,
                "", "&7Q-key blocked, not on death drop.", "",
                "&eClick to toggle"));
        setItem(SLOT_BACK_TOP, buildItem(Material.ARROW, "&7&l← Back", "&7Return to item browser"));
        // Slot 1 is a filler between the preview and the first toggle.
        inventory.setItem(1, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));

        // Enchant bans
        setItem(SLOT_ENCHANT_HEADER, buildItem(Material.ENCHANTING_TABLE, "&5&lBanned Enchants",
                "&7" + rule.bannedEnchants.size() + " enchant(s) banned"));
        setItem(SLOT_ENCHANT_OPEN, buildItem(Material.BOOK, "&b&lManage Enchant Bans",
                "&7Open enchantment picker", "",
                "&eClick to open"));
        // First five banned enchants in slots 11-15
        for (int i = 0; i < 5; i++) {
            // Ban i goes to slot 11 + i. With seven bans, slots 11–15 show bans 0–4, and the last
            // two appear only through the "+2 more" marker.
            int slot = 11 + i;
            if (i < rule.bannedEnchants.size()) {
                String enchant = rule.bannedEnchants.get(i);
                setItem(slot, buildItem(Material.PURPLE_DYE, "&d" + enchant.replace('_', ' '),
                        "&8" + enchant, "",
                        "&cLeft-click &7to remove"));
            } else {
                setItem(slot, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));
            }
        }
        // This is negative when there are fewer than five bans, and then slot 16 gets a filler
        // pane.
        int more = rule.bannedEnchants.size() - 5;
        if (more > 0) {
            setItem(SLOT_ENCHANT_MORE, buildItem(Material.PURPLE_DYE, "&d&l+" + more + " more...",
                    "&7Open enchant picker to see all", "",
                    "&eClick to open picker"));
        } else {
            setItem(SLOT_ENCHANT_MORE, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));
        }
        setItem(SLOT_ENCHANT_CLEAR, buildItem(Material.BARRIER, "&c&lClear All Enchant Bans",
                "&7Remove all " + rule.bannedEnchants.size() + " ban(s)", "",
                "&cClick to clear"));

        // Forced lore lines in slots 18-26
        for (int i = 0; i < 9; i++) {
            // Lore line i goes to slot 18 + i, the same mapping handleClick reverses on removal.
            // Lines at index 9 and above are kept in the rule but not drawn.
            int slot = 18 + i;
            if (i < rule.forceLore.size()) {
                setItem(slot, buildItem(Material.PAPER, "&7[" + i + "] &f" + rule.forceLore.get(i),
                        "&7Forced lore line " + i, "",
                        "&cClick to remove line"));
            } else {
                setItem(slot, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));
            }
        }

        setItem(SLOT_BACK_MID, buildItem(Material.ARROW, "&7&l← Back", "&7Return to item browser"));

        setItem(SLOT_META_HEADER, buildItem(Material.NAME_TAG, "&e&lDisplay Customization",
                "&7Force name / lore on all instances"));
        setItem(SLOT_FORCE_NAME, buildItem(Material.NAME_TAG, "&e&lForce Display Name",
                "&7Current: " + (rule.forceName.isEmpty() ? "&8none" : "&f" + rule.forceName), "",
                "&eLeft-click &7→ set name (chat input)",
                "&cRight-click &7→ clear name"));
        setItem(SLOT_FORCE_LORE_ADD, buildItem(Material.WRITABLE_BOOK, "&e&lAdd Lore Line",
                "&7Lines: &f" + rule.forceLore.size(), "",
                "&eClick &7→ add line (chat input)"));
        setItem(SLOT_FORCE_LORE_CLR, buildItem(Material.BARRIER, "&c&lClear All Lore",
                "&7Removes all " + rule.forceLore.size() + " lore line(s)", "",
                "&cClick to clear"));

        // Clear all rules (Danger Zone)
        for (int i = 32; i <= 34; i++) inventory.setItem(i, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));
        setItem(SLOT_CLEAR_ALL, buildItem(Material.TNT, "&c&lClear ALL Rules",
                "&7Wipe every restriction for", "&e" + name, "",
                "&c&lClick to confirm — no undo!"));

        // Rows five and six are filled with panes only, so clicks there match no action.
        for (int i = 36; i < 54; i++) inventory.setItem(i, buildItem(Material.BLACK_STAINED_GLASS_PANE, " "));
        player.openInventory(inventory);
    }

    @Override
    public void handleClick(InventoryClickEvent event, Player player) {
        // Cancelling stops the player from taking or placing items in the menu, whatever the slot.
        event.setCancelled(true);
        // Raw slots number the whole view, so slots 54 and up belong to the player's own
        // inventory. Those and negative values, such as clicks outside the window, are ignored
        // below.
        int slot     = event.getRawSlot();
        ClickType ct = event.getClick();

        if (slot < 0 || slot >= 54) return;

        // This is a snapshot from click time, and the toggles and the enchant and lore removals
        // below all work from it.
        ItemRule rule = itemConfig.getRule(material);

        switch (slot) {
            case SLOT_BANNED:
                // The stored value is flipped, then open redraws the menu with the new state.
                itemConfig.setField(material, "banned", !rule.banned);
                open(player);
                break;

            case SLOT_MAX_STACK:
                handleStackClick(player, rule, ct);
                break;

            case SLOT_MAX_DURABILITY:
                handleDurabilityClick(player, rule, ct);
                break;

            case SLOT_NO_CRAFT:
                itemConfig.setField(material, "banned_in_crafting", !rule.bannedInCrafting);
                open(player);
                break;

            case SLOT_NO_PLACE:
                itemConfig.setField(material, "banned_placing", !rule.bannedPlacing);
                open(player);
                break;

            case SLOT_NO_DROP:
                itemConfig.setField(material, "banned_dropping", !rule.bannedDropping);
                open(player);
                break;

            case SLOT_ENCHANT_OPEN:
            // Slot 16 opens the picker even when it shows a filler pane, because the case does not
            // check the ban count.
            case SLOT_ENCHANT_MORE:
                guiManager.openEnchantPicker(player, material, 0);
                break;

            case SLOT_ENCHANT_CLEAR:
                itemConfig.setField(material, "banned_enchants", new ArrayList<>());
                player.sendMessage("§b[ItemRestrict] "
                        + "§aCleared enchant bans for §e" + material.name());
                open(player);
                break;

            case SLOT_FORCE_NAME:
                // Only right and shift-right clear the name; left, middle and every other click
                // type start chat input.
                if (ct == ClickType.RIGHT || ct == ClickType.SHIFT_RIGHT) {
                    itemConfig.setField(material, "force_name", "");
                    player.sendMessage("§b[ItemRestrict] "
                            + "§aCleared force name for §e" + material.name());
                    open(player);
                } else {
                    awaitChatInput(player, "Enter the new display name (use & for colors):",
                            input -> {
                                itemConfig.setField(material, "force_name", input);
                                player.sendMessage("§b[ItemRestrict] "
                                        + "§aForce name set to: §f" + input);
                                guiManager.openItemEditor(player, material);
                            });
                }
                break;

            case SLOT_FORCE_LORE_ADD:
                awaitChatInput(player, "Enter a new lore line (use & for colors):",
                        input -> {
                            // The rule is read again because the chat reply comes later. The
                            // snapshot taken at click time could miss changes stored in between.
                            ItemRule latestRule = itemConfig.getRule(material);
                            // A copy is extended and passed to setField rather than changing the
                            // rule's list in place.
                            List<String> lore = new ArrayList<>(latestRule.forceLore);
                            lore.add(input);
                            itemConfig.setField(material, "force_lore", lore);
                            player.sendMessage("§b[ItemRestrict] "
                                    + "§aAdded lore line: §f" + input);
                            guiManager.openItemEditor(player, material);
                        });
                break;

            case SLOT_FORCE_LORE_CLR:
                itemConfig.setField(material, "force_lore", new ArrayList<>());
                player.sendMessage("§b[ItemRestrict] "
                        + "§aCleared all lore for §e" + material.name());
                open(player);
                break;

            case SLOT_CLEAR_ALL:
                itemConfig.clearRule(material);
                player.sendMessage("§b[ItemRestrict] "
                        + "§aCleared ALL rules for §e" + material.name());
                open(player);
                break;

            case SLOT_BACK_TOP:
            case SLOT_BACK_MID:
                // Both back buttons open the item browser at page 0 with an empty string argument.
                guiManager.openItemBrowser(player, 0, "");
                break;
        }

        // Enchant ban slots — click to remove
        if (slot >= 11 && slot <= 15) {
            int idx = slot - 11;
            // When there are fewer bans than this index, the slot shows a filler pane and the
            // click does nothing.
            if (idx < rule.bannedEnchants.size()) {
                List<String> enchants = new ArrayList<>(rule.bannedEnchants);
                String removed = enchants.remove(idx);
                itemConfig.setField(material, "banned_enchants", enchants);
                player.sendMessage("§b[ItemRestrict] "
                        + "§aRemoved enchant ban: §e" + removed);
                open(player);
            }
        }

        // Force lore line slots — click to remove
        if (slot >= 18 && slot <= 26) {
            // For example, slot 20 gives idx 2 and removes the third lore line. Lines after it
            // shift down by one at the next redraw.
            int idx = slot - 18;
            if (idx < rule.forceLore.size()) {
                List<String> lore = new ArrayList<>(rule.forceLore);
                lore.remove(idx);
                itemConfig.setField(material, "force_lore", lore);
                player.sendMessage("§b[ItemRestrict] "
                        + "§aRemoved lore line " + idx);
                open(player);
            }
        }
    }

    /**
     * Middle-click resets to -1, the vanilla default. Otherwise -1 is treated as 64, left clicks
     * lower the value and all other click types raise it, by 10 on a shift click or 1 otherwise.
     * The result is clamped to 1–64.
     */
    private void handleStackClick(Player player, ItemRule rule, ClickType ct) {
        if (ct == ClickType.MIDDLE) {
            itemConfig.setField(material, "max_stack", -1);
            player.sendMessage("§b[ItemRestrict] " + "§aMax stack reset to default.");
            open(player);
            return;
        }

        int current = rule.maxStack == -1 ? 64 : rule.maxStack;
        int delta   = ct.isShiftClick() ? 10 : 1;
        // From the default, shift-left gives 64 - 10 = 54. Left at 3 with shift gives -7, clamped
        // to 1. Right at 64 gives 65, clamped to 64.
        int next    = Math.max(1, Math.min(64, (ct == ClickType.LEFT || ct == ClickType.SHIFT_LEFT) ? current - delta : current + delta));

        itemConfig.setField(material, "max_stack", next);
        player.sendMessage("§b[ItemRestrict] " + "§eMax stack §r→ §b" + next);
        open(player);
    }

    private void handleDurabilityClick(Player player, ItemRule rule, ClickType ct) {
        short maxVanilla = material.getMaxDurability();
        // The method returns without redrawing, so the menu stays open unchanged.
        if (maxVanilla <= 0) {
            player.sendMessage("§b[ItemRestrict] " + "§cThis item has no durability.");
            return;
        }

        if (ct == ClickType.MIDDLE) {
            itemConfig.setField(material, "max_durability", -1);
            player.sendMessage("§b[ItemRestrict] " + "§aMax durability reset.");
            open(player);
            return;
        }

        // With a vanilla maximum of 250 and no cap (-1), shift-left gives 250 - 50 = 200. Left at
        // 5 gives -5, clamped to 1. Right at 250 is clamped back to 250, so the cap can never
        // exceed vanilla.
        int current = rule.maxDurability == -1 ? maxVanilla : rule.maxDurability;
        int delta   = ct.isShiftClick() ? 50 : 10;
        int next    = Math.max(1, Math.min(maxVanilla, (ct == ClickType.LEFT || ct == ClickType.SHIFT_LEFT) ? current - delta : current + delta));

        itemConfig.setField(material, "max_durability", next);
        player.sendMessage("§b[ItemRestrict] " + "§eDurability cap §r→ §b" + next);
        open(player);
    }

    /**
     * The inventory is closed first so the player can type in chat. The answer "cancel", in any
     * letter case, reopens the editor without changes; any other text goes to the callback.
     */
    private void awaitChatInput(Player player, String prompt, Consumer<String> callback) {
        player.closeInventory();
        player.sendMessage("§b[ItemRestrict] " + "§7" + prompt);
        player.sendMessage("§7Type §ccancel §7to abort.");

        ChatInputHandler.awaitInput(player, plugin, input -> {
            if (input.equalsIgnoreCase("cancel")) {
                player.sendMessage("§b[ItemRestrict] " + "§7Cancelled.");
                guiManager.openItemEditor(player, material);
            } else {
                callback.accept(input);
            }
        });
    }
}
