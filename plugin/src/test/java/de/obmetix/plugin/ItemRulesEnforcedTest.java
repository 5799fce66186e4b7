/*
 * These tests check that rules set through /itemrestrict are enforced. They fire the matching
 * Bukkit events at the listeners: pickup, inventory moves, placing, dropping, death drops and
 * crafting. They also cover the inventory scan that a click or a join schedules. Helpers build the
 * events around one world location and the admin player and mostly return whether the event was
 * cancelled. craft additionally reports whether the result slot was cleared and what the player
 * was told.
 */
package de.obmetix.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class ItemRulesEnforcedTest extends ServerTestBase {

    /**
     * Each argument is the tail of a set command, for example "OBSIDIAN banned true".
     */
    private void rules(String... rules) {
        for (String rule : rules) cmd("itemrestrict set " + rule);
    }

    private Location at() {
        return new Location(world(), 0, 64, 0);
    }

    private Item lying(Material type) {
        return world().addEntity(new Item(at(), new ItemStack(type)));
    }

    private boolean place(Material type) {
        // The block is set to the type first, because the place event is built from the block
        // itself.
        Block block = world().getBlockAt(1, 64, 1);
        block.setType(type);
        return fire(new BlockPlaceEvent(block, admin)).isCancelled();
    }

    private boolean drop(Material type) {
        return fire(new PlayerDropItemEvent(admin, new Item(at(), new ItemStack(type)))).isCancelled();
    }

    /**
     * The helper returns the types still in the drop list after the death event, so removals made
     * by the listener show up.
     */
    private List<Material> deathDrops(Material... types) {
        List<ItemStack> drops = new ArrayList<>();
        for (Material type : types) drops.add(new ItemStack(type));
        fire(new PlayerDeathEvent(admin, drops));
        return drops.stream().map(ItemStack::getType).toList();
    }

    /**
     * This is a left click on slot 9 of the player's own inventory. The tests use it to schedule
     * the scan.
     */
    private void click(Player player) {
        fire(new InventoryClickEvent(new InventoryView(player, player.getInventory()), 9, ClickType.LEFT));
    }

    /** Prepares, then takes, {@code result} crafted from a stick and {@code ingredient}. */
    private String craft(Material result, Material ingredient) {
        CraftingInventory grid = new CraftingInventory();
        // The grid holds a stick, an empty slot and the ingredient.
        grid.setMatrix(new ItemStack[] {new ItemStack(Material.STICK), null, new ItemStack(ingredient)});
        grid.setResult(new ItemStack(result));
        Recipe recipe = () -> new ItemStack(result);
        fire(new PrepareItemCraftEvent(grid, recipe));
        int before = admin.getMessages().size();
        boolean cancelled = fire(new CraftItemEvent(recipe, admin.openInventory(grid))).isCancelled();
        // The result packs the preview state, the cancelled flag and the new messages into one
        // string, for example "cleared,true,This item is restricted and cannot be crafted.\n".
        return (grid.getResult() == null ? "cleared," : "shown,") + cancelled + "," + told(admin, before);
    }

    @SuppressWarnings("unchecked")
    private static <M extends ItemMeta> ItemStack with(Material type, Consumer<M> edit) {
        ItemStack stack = new ItemStack(type);
        // The cast is unchecked, so the lambda's meta type must match what the stack returns for
        // that material.
        M meta = (M) stack.getItemMeta();
        edit.accept(meta);
        stack.setItemMeta(meta);
        return stack;
    }

    @Test
    void bannedItemCannotBePickedUpMovedPlacedDroppedKeptOrHeld() {
        rules("OBSIDIAN banned true");
        Item byPlayer = lying(Material.OBSIDIAN), byVillager = lying(Material.OBSIDIAN);
        // Both pickups are cancelled, and both item entities are also removed, leaving the world
        // empty.
        assertTrue(fire(new PlayerAttemptPickupItemEvent(admin, byPlayer)).isCancelled());
        assertTrue(fire(new EntityPickupItemEvent(new Villager(at()), byVillager)).isCancelled());
        assertTrue(byPlayer.isDead() && byVillager.isDead());
        assertTrue(world().getEntities().isEmpty());
        assertTrue(fire(new InventoryMoveItemEvent(new ItemStack(Material.OBSIDIAN))).isCancelled());

        int before = admin.getMessages().size();
        assertTrue(drop(Material.OBSIDIAN));
        assertTrue(place(Material.OBSIDIAN));
        assertEquals("'obsidian' cannot be placed.\n", told(admin, before));
        // Both OBSIDIAN stacks are removed from the death drops, while DIRT stays.
        assertEquals(List.of(Material.DIRT), deathDrops(Material.OBSIDIAN, Material.DIRT, Material.OBSIDIAN));

        // The banned stack stays in slot 7 until the scan runs one tick after the click. The
        // offset before+1 skips the place message counted above.
        admin.getInventory().setItem(7, new ItemStack(Material.OBSIDIAN, 5));
        click(admin);
        server.tick(1);
        assertNull(admin.getInventory().getItem(7));
        assertEquals("'obsidian' is banned on this server.\n", told(admin, before + 1));
    }

    @Test
    void noPlacingAndNoDroppingRefuseOnlyTheirOwnAction() {
        rules("STONE banned_placing true", "DIRT banned_dropping true");
        int before = admin.getMessages().size();
        assertTrue(place(Material.STONE));
        assertTrue(drop(Material.DIRT));
        assertEquals("'stone' cannot be placed.\n'dirt' cannot be dropped.\n", told(admin, before));
        // banned_dropping also keeps DIRT out of the death drops, while STONE, which only has
        // banned_placing, stays.
        assertEquals(List.of(Material.STONE), deathDrops(Material.DIRT, Material.STONE, Material.DIRT));

        assertFalse(place(Material.DIRT));
        assertFalse(drop(Material.STONE));
        Item item = lying(Material.DIRT);
        assertFalse(fire(new PlayerAttemptPickupItemEvent(admin, item)).isCancelled());
        assertFalse(fire(new EntityPickupItemEvent(new Villager(at()), item)).isCancelled());
        assertFalse(item.isDead());
        assertFalse(fire(new InventoryMoveItemEvent(new ItemStack(Material.STONE))).isCancelled());
        // There are exactly two messages, from the two refusals; none of the allowed actions sends
        // anything.
        assertEquals(2, admin.getMessages().size() - before);
    }

    @Test
    void bannedResultOrIngredientClearsPreviewAndCancelsCraft() {
        // As a baseline with no rules, the book craft shows its result and is not cancelled.
        assertEquals("shown,false,", craft(Material.BOOK, Material.PAPER));
        for (String flag : List.of("banned", "banned_in_crafting")) {
            // banned and banned_in_crafting act the same way, whether PAPER is the result or the
            // ingredient.
            rules("PAPER " + flag + " true");
            assertEquals("cleared,true,This item is restricted and cannot be crafted.\n",
                    craft(Material.PAPER, Material.STICK), flag);
            assertEquals("cleared,true,A restricted item cannot be used in crafting.\n",
                    craft(Material.BOOK, Material.PAPER), flag);
            cmd("itemrestrict clear PAPER");
        }
        rules("STICK banned true");
        CraftingInventory nothing = new CraftingInventory();
        nothing.setMatrix(new ItemStack[] {new ItemStack(Material.STICK)});
        // With a null recipe the preview stays empty, even though STICK is banned.
        fire(new PrepareItemCraftEvent(nothing, null));
        assertNull(nothing.getResult());
    }

    @Test
    void clickScansOnceOnNextTickAndJoinScansAfterTwoTicks() {
        rules("DIRT banned true");
        String told = "'dirt' is banned on this server.\n";
        Player bob = new Player(server, "bob");
        bob.getInventory().setItem(9, new ItemStack(Material.DIRT));
        // bob joins with DIRT already in slot 9. The stack is still there after one tick and gone
        // after the second.
        server.join(bob);
        server.tick(1);
        assertNotNull(bob.getInventory().getItem(9));
        server.tick(1);
        assertNull(bob.getInventory().getItem(9));
        assertEquals(told, told(bob, 0));

        // Two clicks in the same tick give a single scan. Each round adds one message, so round 2
        // has 2 in total and round 3 has 3.
        for (int round = 2; round <= 3; round++) {
            bob.getInventory().setItem(9, new ItemStack(Material.DIRT));
            click(bob);
            click(bob);
            assertNotNull(bob.getInventory().getItem(9));
            server.tick(1);
            assertNull(bob.getInventory().getItem(9), "round " + round);
            assertEquals(told.repeat(round), told(bob, 0));
        }

        // If the player quits before the scheduled scan runs, the stack stays in place.
        bob.getInventory().setItem(9, new ItemStack(Material.DIRT));
        click(bob);
        server.quit(bob);
        server.tick(3);
        assertNotNull(bob.getInventory().getItem(9));
    }

    @Test
    void scanAppliesEveryRuleToEverySlotAndTheOffHand() {
        rules("COBBLESTONE max_stack 16", "BOW max_durability 100", "BOW banned_enchants add mending",
                "BOW force_name &6Bow", "BOW force_lore add &7First line", "BOW force_lore add Second",
                "ENCHANTED_BOOK banned_enchants add minecraft:mending", "CARVED_PUMPKIN force_name &eHead");
        PlayerInventory inv = admin.getInventory();
        ItemStack stone = new ItemStack(Material.STONE, 64);
        // The bow in slot 1 carries a name, mending and punch. The one in slot 2 is already
        // damaged to 300.
        inv.setItem(1, with(Material.BOW, (ItemMeta m) -> {
            m.setDisplayName("Named");
            m.addEnchant(Enchantment.MENDING, 1, true);
            m.addEnchant(Enchantment.PUNCH, 1, true);
        }));
        inv.setItem(2, with(Material.BOW, (Damageable m) -> m.setDamage(300)));
        inv.setItem(3, with(Material.ENCHANTED_BOOK, (EnchantmentStorageMeta m) -> {
            m.addStoredEnchant(Enchantment.MENDING, 1, true);
            m.addStoredEnchant(Enchantment.PUNCH, 1, true);
        }));
        inv.setItem(4, stone);
        inv.setItem(20, new ItemStack(Material.COBBLESTONE, 64));
        inv.setItem(39, new ItemStack(Material.CARVED_PUMPKIN));
        inv.setItemInOffHand(new ItemStack(Material.COBBLESTONE, 40));
        click(admin);
        server.tick(1);

        // Both the cobblestone in slot 20 and the off-hand cobblestone are cut down to 16.
        assertEquals(16, inv.getItem(20).getAmount());
        assertEquals(16, inv.getItemInOffHand().getAmount());
        // The & prefix in force_name is translated to the § prefix.
        assertEquals("§eHead", inv.getItem(39).getItemMeta().getDisplayName());
        Damageable bow = (Damageable) inv.getItem(1).getItemMeta();
        // Capping at 100 uses sets damage to 384 - 100 = 284. The bow in slot 2, at 300 damage,
        // has only 84 uses left, so it is left alone.
        assertEquals(284, bow.getDamage());
        assertFalse(bow.hasEnchant(Enchantment.MENDING));
        assertEquals(1, bow.getEnchantLevel(Enchantment.PUNCH));
        assertEquals("§6Bow", bow.getDisplayName());
        assertEquals(List.of("§7First line", "Second"), bow.getLore());
        assertEquals(300, ((Damageable) inv.getItem(2).getItemMeta()).getDamage());
        // The namespaced minecraft:mending rule also strips the enchant stored on the book, while
        // punch stays.
        EnchantmentStorageMeta book = (EnchantmentStorageMeta) inv.getItem(3).getItemMeta();
        assertFalse(book.hasStoredEnchant(Enchantment.MENDING));
        assertTrue(book.hasStoredEnchant(Enchantment.PUNCH));
        // STONE has no rule, so the same stack object is kept unchanged, with no meta added.
        assertSame(stone, inv.getItem(4));
        assertEquals(64, stone.getAmount());
        assertFalse(stone.hasItemMeta());
    }

    @Test
    void plainStackWithoutMetaGetsTheMetaRules() {
        rules("DIAMOND_SWORD max_durability 100", "DIAMOND_SWORD force_name &bBlade",
                "DIAMOND_SWORD force_lore add &oSworn");
        admin.getInventory().setItem(2, new ItemStack(Material.DIAMOND_SWORD));
        click(admin);
        server.tick(1);
        Damageable sword = (Damageable) admin.getInventory().getItem(2).getItemMeta();
        // A sword without meta still gets the meta rules: damage 1461, with 100 uses left.
        assertEquals(1461, sword.getDamage());
        assertEquals("§bBlade", sword.getDisplayName());
        assertEquals(List.of("§oSworn"), sword.getLore());
    }
}
