/*
 * These tests exercise the /itemgui screens by firing click, drag and chat events at the admin's
 * open view. They then read back titles, slot contents and the rules reported by itemrestrict
 * info. They walk the 54-slot browser with its paging and filter buttons, the per-item editor, the
 * enchant picker, and the chat prompts for name and lore with their cancel word and timeout. The
 * last tests check which views the GUI still claims after redraws, after moving between screens
 * and after closing.
 */
package de.obmetix.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemGuiTest extends ServerTestBase {

    /**
     * These are browser slot indexes on page 1 with no rules set: ANVIL sits in slot 0 and BOW in
     * slot 5.
     */
    private static final int BOW = 5, ANVIL = 0;

    private void click(int slot, ClickType type) {
        // Every click sent through this helper must come back cancelled, so any slot the GUI lets
        // through fails the test, with the slot number in the message.
        assertTrue(fire(new InventoryClickEvent(admin.getOpenInventory(), slot, type)).isCancelled(), "slot " + slot);
    }

    private void click(int slot) {
        click(slot, ClickType.LEFT);
    }

    private String title() {
        return ChatColor.stripColor(admin.getOpenInventory().getTitle());
    }

    private ItemStack slot(int i) {
        return admin.getOpenInventory().getTopInventory().getItem(i);
    }

    private void edit(int browserSlot) {
        // A fresh browser is opened first, so browserSlot always refers to page 1 of the
        // unfiltered view.
        cmd("itemgui");
        click(browserSlot);
    }

    private String rule(String mat, String field) {
        for (String l : cmd("itemrestrict info " + mat).split("\n")) {
            if (l.trim().startsWith(field + ":")) return l.substring(l.indexOf(':') + 1).trim();
        }
        return null;
    }

    private boolean chat(String line) {
        // The helper returns whether the chat line was swallowed. One tick runs afterwards so
        // anything the handler scheduled takes effect before the next check.
        boolean cancelled = fire(new AsyncPlayerChatEvent(admin, line)).isCancelled();
        server.tick(1);
        return cancelled;
    }

    @Test
    void itemguiOpensBrowserForPlayersOnly() {
        cmd("itemgui");
        assertEquals(54, admin.getOpenInventory().getTopInventory().getSize());
        // The unfiltered view spans two pages, and the title counts pages starting from 1.
        assertEquals("Item Restrictions | All Items | Page 1/2", title());

        List<String> got = new ArrayList<>();
        server.dispatchCommand(new CommandSender() {
            public void sendMessage(String m) { got.add(m); }
            public boolean hasPermission(String p) { return true; }
        }, "itemgui");
        // The raw message is compared here, colour prefix included, because this sender keeps it
        // unstripped.
        assertEquals(List.of("§cOnly players can open the item GUI."), got);

        Player guest = join("guest", false);
        assertTrue(run(guest, "itemgui").contains("You do not have permission to use /itemgui."));
        // The guest is refused and ends up with no open inventory at all.
        assertNull(guest.getOpenInventory());
    }

    @Test
    void browserSortsRuledFirstPagesFiltersAndOpensEditor() {
        cmd("itemrestrict set trident banned true");
        cmd("itemgui");
        // Items with rules sort ahead of the rest and carry PUNCH as a marker. The unruled ANVIL
        // follows without it.
        assertEquals(Material.TRIDENT, slot(0).getType());
        assertTrue(slot(0).containsEnchantment(Enchantment.PUNCH));
        assertEquals(Material.ANVIL, slot(1).getType());
        assertFalse(slot(1).containsEnchantment(Enchantment.PUNCH));

        // On page 1, slot 45 (previous page) does nothing. Slot 60 and slot -999 lie outside the
        // 54 top slots. All three leave the page unchanged.
        click(45);
        click(60);
        click(-999);
        assertTrue(title().endsWith("Page 1/2"));
        // Slot 53 moves to page 2, where slot 3 holds the last item and slot 4 is empty. Clicking
        // the empty slot, or next page again, keeps page 2.
        click(53);
        assertEquals("Item Restrictions | All Items | Page 2/2", title());
        assertEquals(Material.WRITABLE_BOOK, slot(3).getType());
        assertNull(slot(4));
        click(4);
        click(53);
        assertTrue(title().endsWith("Page 2/2"));
        click(45);
        assertTrue(title().endsWith("Page 1/2"));

        // Slot 47 switches to the configured-only view, which holds just TRIDENT on one page. Slot
        // 46 returns to all items.
        click(47);
        assertEquals("Item Restrictions | Configured Only | Page 1/1", title());
        assertEquals(Material.TRIDENT, slot(0).getType());
        assertNull(slot(1));
        click(46);
        assertEquals("Item Restrictions | All Items | Page 1/2", title());
        click(1);
        assertEquals("Edit: ANVIL", title());

        cmd("itemgui");
        InventoryView view = admin.getOpenInventory();
        // A drag that touches any top slot, here slot 3, is cancelled. A drag that only covers
        // slots 60 and 61, below the top inventory, is let through.
        assertTrue(fire(new InventoryDragEvent(view, Set.of(3, 60))).isCancelled());
        assertFalse(fire(new InventoryDragEvent(view, Set.of(60, 61))).isCancelled());
    }

    @Test
    void editorTogglesFlipRulesAndRedraw() {
        edit(BOW);
        assertEquals("Edit: BOW", title());
        // These arrays pair each toggle slot with the field it flips. Every click redraws the
        // editor as a new inventory, showing LIME_DYE when on and GRAY_DYE when off.
        int[] slots = {2, 5, 6, 7};
        String[] fields = {"banned", "banned_in_crafting", "banned_placing", "banned_dropping"};
        for (int i = 0; i < 4; i++) {
            Inventory before = admin.getOpenInventory().getTopInventory();
            click(slots[i]);
            assertNotSame(before, admin.getOpenInventory().getTopInventory());
            assertEquals("[YES]", rule("bow", fields[i]), fields[i]);
            assertEquals(Material.LIME_DYE, slot(slots[i]).getType());
            click(slots[i]);
            assertEquals("[NO]", rule("bow", fields[i]), fields[i]);
            assertEquals(Material.GRAY_DYE, slot(slots[i]).getType());
        }
    }

    @Test
    void editorNumbersStepClampAndReset() {
        edit(BOW);
        // Starting from the default 64: left subtracts 1 (63), shift-left subtracts 10 (53), right
        // adds 1 (54), shift-right adds 10 (64), and a further right stays at 64.
        click(3, ClickType.LEFT);
        assertEquals("63", rule("bow", "max_stack"));
        click(3, ClickType.SHIFT_LEFT);
        assertEquals("53", rule("bow", "max_stack"));
        click(3, ClickType.RIGHT);
        assertEquals("54", rule("bow", "max_stack"));
        click(3, ClickType.SHIFT_RIGHT);
        assertEquals("64", rule("bow", "max_stack"));
        click(3, ClickType.RIGHT);
        assertEquals("64", rule("bow", "max_stack"));
        cmd("itemrestrict set bow max_stack 5");
        // From 5, shift-left would give -5, so it is clamped to 1. Middle click then resets the
        // value to default.
        click(3, ClickType.SHIFT_LEFT);
        assertEquals("1", rule("bow", "max_stack"));
        click(3, ClickType.MIDDLE);
        assertEquals("default", rule("bow", "max_stack"));

        // Durability starts from the bow's 384 and steps by 10, or by 50 with shift: 374, then
        // 324, then 334, then 384. A further right click is held at 384.
        click(4, ClickType.LEFT);
        assertEquals("374", rule("bow", "max_durability"));
        click(4, ClickType.SHIFT_LEFT);
        assertEquals("324", rule("bow", "max_durability"));
        click(4, ClickType.RIGHT);
        assertEquals("334", rule("bow", "max_durability"));
        click(4, ClickType.SHIFT_RIGHT);
        click(4, ClickType.RIGHT);
        assertEquals("384", rule("bow", "max_durability"));
        cmd("itemrestrict set bow max_durability 30");
        // From 30, shift-left would give -20, so it is clamped to 1.
        click(4, ClickType.SHIFT_LEFT);
        assertEquals("1", rule("bow", "max_durability"));
        click(4, ClickType.MIDDLE);
        assertEquals("default", rule("bow", "max_durability"));

        // ANVIL has no durability. The click only sends a message, sets no rule, and leaves the
        // very same editor inventory open.
        edit(ANVIL);
        Inventory editor = admin.getOpenInventory().getTopInventory();
        int before = admin.getMessages().size();
        click(4, ClickType.RIGHT);
        assertEquals("[ItemRestrict] This item has no durability.\n", told(admin, before));
        assertEquals("default", rule("anvil", "max_durability"));
        assertSame(editor, admin.getOpenInventory().getTopInventory());
    }

    @Test
    void editorRemovesListEntriesClearsAndGoesBack() {
        for (String e : List.of("sharpness", "mending", "unbreaking")) cmd("itemrestrict set bow banned_enchants add " + e);
        for (String l : List.of("A", "B", "C")) cmd("itemrestrict set bow force_lore add " + l);
        cmd("itemgui");
        click(47);
        click(0);
        assertEquals("Edit: BOW", title());

        // Clicking 12 drops mending, the middle one of three enchants. After the redraw slot 13 is
        // empty, so clicking it changes nothing. Lore behaves the same way with 19 and 20.
        click(12);
        assertEquals("sharpness, unbreaking", rule("bow", "banned_enchants"));
        click(13);
        assertEquals("sharpness, unbreaking", rule("bow", "banned_enchants"));
        click(19);
        assertTrue(cmd("itemrestrict info bow").contains("[0] A\n    [1] C\n"));
        click(20);
        assertEquals("2 lines", rule("bow", "force_lore"));
        // Slot 17 clears the banned enchants and slot 31 clears the lore.
        click(17);
        assertEquals("none", rule("bow", "banned_enchants"));
        click(31);
        assertEquals("none", rule("bow", "force_lore"));

        // Banning BOW and stepping max_stack down gives it rules again. Slot 35 then clears them
        // all, and the banned toggle is redrawn grey.
        click(2);
        click(3);
        click(35);
        assertTrue(cmd("itemrestrict list").contains("No item rules configured."));
        assertEquals(Material.GRAY_DYE, slot(2).getType());

        // Slots 8 and 27 both return to page 1 of the unfiltered browser.
        click(8);
        assertEquals("Item Restrictions | All Items | Page 1/2", title());
        click(BOW);
        click(27);
        assertEquals("Item Restrictions | All Items | Page 1/2", title());
    }

    @Test
    void enchantPickerBansUnbansClearsAndGoesBack() {
        edit(BOW);
        // Slot 10 opens the enchant picker, where slot 0 is sharpness and slot 36 is mending. Each
        // click toggles the ban and redraws the dye, and the list keeps the order the bans were
        // added in.
        click(10);
        assertEquals("Enchants: BOW | Page 1/1", title());
        click(0);
        assertEquals("sharpness", rule("bow", "banned_enchants"));
        assertEquals(Material.LIME_DYE, slot(0).getType());
        click(36);
        assertEquals("sharpness, mending", rule("bow", "banned_enchants"));
        click(0);
        assertEquals("mending", rule("bow", "banned_enchants"));
        assertEquals(Material.GRAY_DYE, slot(0).getType());
        // On this single page, clicks on 44, 45 and 53 leave both the ban list and the title
        // unchanged.
        click(44);
        click(45);
        click(53);
        assertEquals("mending", rule("bow", "banned_enchants"));
        assertEquals("Enchants: BOW | Page 1/1", title());
        // Slot 46 clears every ban, and slot 52 returns to the editor.
        click(46);
        assertEquals("none", rule("bow", "banned_enchants"));
        click(52);
        assertEquals("Edit: BOW", title());
    }

    @Test
    void chatInputSetsNameAndLoreOrCancels() {
        edit(BOW);
        // Slot 29 closes the inventory and waits for chat. The reply is trimmed, but &-codes are
        // stored as typed, and the editor reopens afterwards.
        click(29);
        assertNull(admin.getOpenInventory());
        assertTrue(chat("  &6Bow  "));
        assertEquals("&6Bow", rule("bow", "force_name"));
        assertEquals("Edit: BOW", title());
        click(30);
        assertNull(admin.getOpenInventory());
        assertTrue(chat("line one"));
        assertTrue(cmd("itemrestrict info bow").contains("[0] line one\n"));
        assertEquals("Edit: BOW", title());

        // A middle click on 29 also starts a prompt. Answering Cancel ends it without touching the
        // name.
        click(29, ClickType.MIDDLE);
        int before = admin.getMessages().size();
        assertTrue(chat("Cancel"));
        assertTrue(told(admin, before).contains("Cancelled."));
        assertEquals("&6Bow", rule("bow", "force_name"));
        assertEquals("Edit: BOW", title());
        // Once no prompt is pending, chat is no longer cancelled.
        assertFalse(chat("hello"));
    }

    @Test
    void chatInputTimesOutAndRightClickClearsName() {
        edit(BOW);
        cmd("itemrestrict set bow force_name Old");
        // A right click on 29 clears the name at once, without opening a prompt.
        click(29, ClickType.RIGHT);
        assertEquals("none", rule("bow", "force_name"));
        assertEquals("Edit: BOW", title());

        click(30);
        int before = admin.getMessages().size();
        // The prompt lasts 1200 ticks: there is nothing at 1199 and the timeout message at 1200.
        // After that, chat is not taken, no lore is added, and no inventory reopens.
        server.tick(1199);
        assertFalse(told(admin, before).contains("timed out"));
        server.tick(1);
        assertTrue(told(admin, before).contains("Input timed out"));
        assertFalse(chat("late"));
        assertEquals("none", rule("bow", "force_lore"));
        assertNull(admin.getOpenInventory());
    }

    @Test
    void laterChatRequestKeepsItsOwnTimeout() {
        edit(BOW);
        // The first prompt is answered, and a second starts 600 ticks later. 700 more ticks put
        // the total at 1300, past the first prompt's 1200, yet the second prompt still accepts
        // input.
        click(30);
        assertTrue(chat("one"));
        server.tick(600);
        click(30);
        int before = admin.getMessages().size();
        server.tick(700);
        assertFalse(told(admin, before).contains("timed out"));
        assertTrue(chat("two"));
        assertTrue(cmd("itemrestrict info bow").contains("[1] two\n"));
    }

    @Test
    void guiStaysRegisteredAcrossMovesAndRedraws() {
        // The editor stays claimed after its own redraw and after a round trip through the enchant
        // picker, so the final click on the toggle still works.
        edit(BOW);
        InventoryView editor = admin.getOpenInventory();
        assertTrue(fire(new InventoryDragEvent(editor, Set.of(2))).isCancelled());
        click(2);
        assertEquals("[YES]", rule("bow", "banned"));
        assertTrue(fire(new InventoryDragEvent(admin.getOpenInventory(), Set.of(2))).isCancelled());
        click(10);
        click(0);
        click(0);
        click(52);
        click(2);
        assertEquals("[NO]", rule("bow", "banned"));
    }

    @Test
    void closingUnregistersAndForeignInventoriesAreLeftAlone() {
        cmd("itemgui");
        InventoryView browser = admin.getOpenInventory();
        click(BOW);
        // Once the editor has replaced the browser, a click aimed at the old browser view is not
        // cancelled.
        InventoryClickEvent stale = fire(new InventoryClickEvent(browser, 0, ClickType.LEFT));
        assertFalse(stale.isCancelled());
        assertEquals("Edit: BOW", title());

        InventoryView editor = admin.getOpenInventory();
        // After the close, clicks on the old editor view change no rule, and a plain chest is
        // never intercepted.
        admin.closeInventory();
        assertFalse(fire(new InventoryClickEvent(editor, 2, ClickType.LEFT)).isCancelled());
        assertEquals("[NO]", rule("bow", "banned"));
        InventoryView chest = admin.openInventory(new Inventory(27, "Chest"));
        assertFalse(fire(new InventoryClickEvent(chest, 2, ClickType.LEFT)).isCancelled());
        assertFalse(fire(new InventoryDragEvent(chest, Set.of(2))).isCancelled());
    }
}
