/*
 * Tests each restriction by firing Bukkit events at the loaded plugin and checking whether they
 * are cancelled, how items, results and trades look afterwards, and what players were told. The
 * tests whose names end in "UntilOff" then switch the key off through the command and fire the
 * same event again to show it passes. Helpers build potions and enchanted items, drop items into
 * the world, and simulate joins and inventory clicks. Joins, clicks and some checks tick the
 * server once first, so work the plugin schedules for the next tick has run before slots, entities
 * or messages are inspected.
 */
package de.obmetix.plugin;

import static org.bukkit.Material.*;
import static org.bukkit.enchantments.Enchantment.*;
import static org.bukkit.potion.PotionType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExplosiveMinecart;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Villager;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class ToggledRestrictionsTest extends ServerTestBase {

    /**
     * The trailing newline matches the one told() appends per message, so repeat(n) means exactly
     * n notices.
     */
    private static final String POTION_MSG = "This potion is disabled on this server.\n";

    private static ItemStack potion(Material bottle, PotionType type) {
        ItemStack item = new ItemStack(bottle);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        meta.setBasePotionType(type);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Books get the enchantment as stored rather than applied; the true flag allows levels above
     * the normal maximum, such as Punch 5 or Breach 4 used below.
     */
    private static ItemStack enchanted(Material type, Enchantment enchantment, int level) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof EnchantmentStorageMeta book) book.addStoredEnchant(enchantment, level, true);
        else meta.addEnchant(enchantment, level, true);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Adds applied and stored levels so one helper reads both tools and books; enchanted() only
     * ever sets one of the two, so the sum equals whichever is present.
     */
    private static int level(ItemStack item, Enchantment enchantment) {
        ItemMeta meta = item.getItemMeta();
        return meta.getEnchantLevel(enchantment)
                + (meta instanceof EnchantmentStorageMeta book ? book.getStoredEnchantLevel(enchantment) : 0);
    }

    private static ItemStack slot(Player player, int index) {
        return player.getInventory().getItem(index);
    }

    private static int damage(ItemStack item) {
        return ((Damageable) item.getItemMeta()).getDamage();
    }

    private void off(String key) {
        cmd("restrict disable " + key);
    }

    private boolean cancelled(Event event) {
        return fire(event).isCancelled();
    }

    private Location at(double x, double z) {
        return new Location(world(), x, 64, z);
    }

    private Villager mob() {
        return new Villager(at(0, 0));
    }

    private Item dropped(ItemStack stack) {
        return world().addEntity(new Item(at(0, 0), stack));
    }

    /**
     * Fires the pickup attempt without moving anything into the inventory and returns the dropped
     * entity's stack, so any change a listener made to it is what gets checked.
     */
    private ItemStack pickedUp(ItemStack stack) {
        Item item = dropped(stack);
        fire(new PlayerAttemptPickupItemEvent(admin, item));
        return item.getItemStack();
    }

    /**
     * Left-clicks slot 0 of the player's own inventory, then ticks so anything the plugin
     * scheduled for the next tick runs before the caller checks slots.
     */
    private void click(Player player) {
        fire(new InventoryClickEvent(new InventoryView(player, player.getInventory()), 0, ClickType.LEFT));
        server.tick(1);
    }

    /**
     * Naming by the online count gives each joiner a distinct name (admin is already online, so
     * the first is p1); items go in before the join so join handling sees them.
     */
    private Player joinWith(ItemStack... items) {
        Player player = new Player(server, "p" + server.getOnlinePlayers().size());
        for (int i = 0; i < items.length; i++) player.getInventory().setItem(i, items[i]);
        server.join(player);
        server.tick(1);
        return player;
    }

    /**
     * Runs the preparation step and then the craft, and asserts that a blocked craft also empties
     * the result and sends exactly one message, while an allowed craft does neither; the returned
     * boolean stands for all three.
     */
    private boolean craftBlocked(Material result) {
        CraftingInventory grid = new CraftingInventory();
        grid.setResult(new ItemStack(result));
        Recipe recipe = () -> new ItemStack(result);
        fire(new PrepareItemCraftEvent(grid, recipe));
        int before = admin.getMessages().size();
        boolean blocked = cancelled(new CraftItemEvent(recipe, new InventoryView(admin, grid)));
        assertEquals(blocked, grid.getResult() == null);
        assertEquals(blocked ? "This item cannot be crafted on this server.\n" : "", told(admin, before));
        return blocked;
    }

    @Test
    void potionsDrinkingBannedCancelledUntilOff() {
        for (Material bottle : List.of(POTION, SPLASH_POTION, LINGERING_POTION)) {
            for (PotionType type : PotionType.values()) {
                // Worked count: three bottle kinds times the four types other than STRENGTH and
                // SWIFTNESS that PotionType.values() yields here gives the 12 notices expected
                // below.
                boolean banned = type != STRENGTH && type != SWIFTNESS;
                assertEquals(banned, cancelled(new PlayerItemConsumeEvent(admin, potion(bottle, type))), bottle + " " + type);
            }
        }
        assertEquals(POTION_MSG.repeat(12), told(admin, 0));
        off("potions");
        assertFalse(cancelled(new PlayerItemConsumeEvent(admin, potion(POTION, STRONG_STRENGTH))));
    }

    @Test
    void crystalAnchorCraftBlockedUntilOff() {
        assertTrue(craftBlocked(END_CRYSTAL));
        assertTrue(craftBlocked(RESPAWN_ANCHOR));
        off("crystal_anchor");
        assertFalse(craftBlocked(END_CRYSTAL));
        assertFalse(craftBlocked(RESPAWN_ANCHOR));
        // Switching off crystal_anchor must leave the mace rule in force, so keys act
        // independently.
        assertTrue(craftBlocked(MACE));
    }

    @Test
    void maceCraftBlockedUntilOff() {
        assertTrue(craftBlocked(MACE));
        off("mace");
        assertFalse(craftBlocked(MACE));
        assertTrue(craftBlocked(END_CRYSTAL));
    }

    @Test
    void enchantmentsTableDropsBreachUntilOff() {
        assertEquals(Map.of(), enchanting(MACE, Map.of(BREACH, 4)));
        off("enchantments");
        assertEquals(Map.of(BREACH, 4), enchanting(MACE, Map.of(BREACH, 4)));
    }

    private Map<Enchantment, Integer> enchanting(Material type, Map<Enchantment, Integer> offered) {
        return fire(new EnchantItemEvent(new ItemStack(type), new HashMap<>(offered))).getEnchantsToAdd();
    }

    @Test
    void tridentPickupPatchedUntilOff() {
        // Enchantments are switched off first so the Mending removal and the 150 damage below come
        // from the trident rule alone.
        off("enchantments");
        ItemStack trident = pickedUp(enchanted(TRIDENT, MENDING, 1));
        assertEquals(150, damage(trident));
        assertEquals(0, level(trident, MENDING));
        off("trident");
        trident = pickedUp(enchanted(TRIDENT, MENDING, 1));
        assertEquals(0, damage(trident));
    }

    @Test
    void tntMinecartThirdInChunkRefusedUntilOff() {
        // Blocks (1,1) and (15,15) both lie in chunk 0, which covers block coordinates 0 to 15, so
        // the chunk already holds two carts and the third at (2,2) is over the cap of 2.
        world().addEntity(new ExplosiveMinecart(at(1, 1)));
        world().addEntity(new ExplosiveMinecart(at(15, 15)));
        Player away = join("away", false);
        // X 16 is the first block of the next chunk, so this player must get no notice.
        away.teleport(at(16, 0));
        assertTrue(cancelled(new VehicleCreateEvent(new ExplosiveMinecart(at(2, 2)))));
        server.tick(1);
        assertEquals("Max TNT Minecarts per chunk (2) reached.\n", told(admin, 0));
        assertEquals("", told(away, 0));
        off("tnt_minecart");
        assertFalse(cancelled(new VehicleCreateEvent(new ExplosiveMinecart(at(2, 2)))));
        ExplosiveMinecart cart = new ExplosiveMinecart(at(0, 0));
        // With the key off, projectile hits and fire on a TNT minecart must no longer be cancelled
        // either.
        assertFalse(cancelled(new EntityDamageByEntityEvent(cart, new Projectile(at(0, 0)))));
        assertFalse(cancelled(new EntityCombustByEntityEvent(cart)));
    }

    @Test
    void tntDuperPistonMovingTntCancelledUntilOff() {
        Block tnt = world().getBlockAt(0, 64, 0);
        tnt.setType(TNT);
        Block stone = world().getBlockAt(1, 64, 0);
        stone.setType(STONE);
        assertTrue(cancelled(new BlockPistonExtendEvent(List.of(stone, tnt))));
        assertTrue(cancelled(new BlockPistonRetractEvent(List.of(tnt))));
        // A push without TNT among the moved blocks must pass, so only TNT triggers the cancel.
        assertFalse(cancelled(new BlockPistonExtendEvent(List.of(stone))));
        off("tnt_duper");
        assertFalse(cancelled(new BlockPistonExtendEvent(List.of(stone, tnt))));
        assertFalse(cancelled(new BlockPistonRetractEvent(List.of(tnt))));
    }

    @Test
    void mendingTradeBookRefusedUntilOff() {
        Villager villager = world().addEntity(mob());
        MerchantRecipe book = new MerchantRecipe(enchanted(ENCHANTED_BOOK, MENDING, 1));
        assertTrue(cancelled(new VillagerAcquireTradeEvent(villager, book)));
        off("mending_trade");
        assertFalse(cancelled(new VillagerAcquireTradeEvent(villager, book)));
    }

    @Test
    void ironFarmGolemSpawnCancelledUnlessBuiltUntilOff() {
        Entity golem = new Entity(EntityType.IRON_GOLEM, at(0, 0));
        // Only iron golems spawned for village defence are refused; a player-built golem and a
        // villager spawned for the same reason both pass.
        assertTrue(cancelled(new CreatureSpawnEvent(golem, SpawnReason.VILLAGE_DEFENSE)));
        assertFalse(cancelled(new CreatureSpawnEvent(golem, SpawnReason.BUILD_IRONGOLEM)));
        assertFalse(cancelled(new CreatureSpawnEvent(mob(), SpawnReason.VILLAGE_DEFENSE)));
        off("iron_farm");
        assertFalse(cancelled(new CreatureSpawnEvent(golem, SpawnReason.VILLAGE_DEFENSE)));
    }

    @Test
    void potionsBlockBrewPickupsAndHopperMoves() {
        ItemStack banned = potion(SPLASH_POTION, TURTLE_MASTER);
        ItemStack allowed = potion(POTION, STRENGTH);
        Inventory stand = new Inventory(3, "Brewing");
        stand.setItem(0, allowed);
        assertFalse(cancelled(new BrewEvent(stand)));
        stand.setItem(2, banned);
        // The banned potion sits in slot 2 while slot 0 holds an allowed one, so every slot of the
        // stand is checked, not just the first.
        assertTrue(cancelled(new BrewEvent(stand)));
        for (Event pickup : List.of(new PlayerAttemptPickupItemEvent(admin, dropped(banned)),
                new EntityPickupItemEvent(mob(), dropped(banned)), new InventoryPickupItemEvent(dropped(banned)))) {
            assertTrue(cancelled(pickup));
        }
        // Each cancelled pickup also removes the dropped item, leaving the world with no entities.
        assertEquals(List.of(), world().getEntities());
        assertTrue(cancelled(new InventoryMoveItemEvent(banned)));
        assertFalse(cancelled(new InventoryMoveItemEvent(allowed)));
    }

    @Test
    void potionsSweptAfterClickAndOnJoinWhileOn() {
        ItemStack banned = potion(LINGERING_POTION, STRONG_TURTLE_MASTER);
        Player player = joinWith(banned, potion(POTION, SWIFTNESS));
        assertNull(slot(player, 0));
        assertNotNull(slot(player, 1));
        assertEquals(POTION_MSG, told(player, 0));
        player.getInventory().setItem(5, banned);
        // Index 40 is the off-hand slot of a player inventory, so the sweep covers it too.
        player.getInventory().setItem(40, potion(POTION, STRONG_SWIFTNESS));
        click(player);
        assertNull(slot(player, 5));
        assertNull(slot(player, 40));
        // Worked count: one notice from the join plus one each for slots 5 and 40 gives three, one
        // per removed stack.
        assertEquals(POTION_MSG.repeat(3), told(player, 0));

        off("potions");
        player.getInventory().setItem(5, banned);
        click(player);
        assertNotNull(slot(player, 5));
        assertNotNull(slot(joinWith(banned), 0));
    }

    @Test
    void otherCraftsAndEmptyGridsPass() {
        assertFalse(craftBlocked(DIAMOND_SWORD));
        // A null recipe and a recipe whose result is null must both be handled without throwing.
        fire(new PrepareItemCraftEvent(new CraftingInventory(), null));
        fire(new PrepareItemCraftEvent(new CraftingInventory(), () -> null));
    }

    @Test
    void tableDropsDensityCapsPunchAndTridentMending() {
        // On a bow the table drops Density and caps Punch 2 at 1, keeps Mending, but drops Mending
        // from a trident.
        assertEquals(Map.of(PUNCH, 1), enchanting(BOW, Map.of(PUNCH, 2, DENSITY, 1)));
        assertEquals(Map.of(MENDING, 1), enchanting(BOW, Map.of(MENDING, 1)));
        assertEquals(Map.of(), enchanting(TRIDENT, Map.of(MENDING, 1)));
    }

    @Test
    void enchantmentsStrippedFromResultsPickupsAndInventory() {
        // The trident rule is switched off so the Mending check on the villager pickup below
        // reflects the enchantments rule only.
        off("trident");
        ItemStack anvil = fire(new PrepareAnvilEvent(enchanted(MACE, BREACH, 1))).getResult();
        assertEquals(0, level(anvil, BREACH));
        // An anvil event with no result must not throw.
        fire(new PrepareAnvilEvent(null));
        assertEquals(0, level(fire(new PrepareSmithingEvent(enchanted(ENCHANTED_BOOK, DENSITY, 3))).getResult(), DENSITY));
        // A book's stored Punch 2 is lowered to 1 on pickup rather than removed.
        assertEquals(1, level(pickedUp(enchanted(ENCHANTED_BOOK, PUNCH, 2)), PUNCH));
        Item trident = dropped(enchanted(TRIDENT, MENDING, 1));
        fire(new EntityPickupItemEvent(mob(), trident));
        assertEquals(0, level(trident.getItemStack(), MENDING));

        Player player = joinWith(enchanted(BOW, PUNCH, 5), enchanted(BOW, PUNCH, 1),
                enchanted(DIAMOND_SWORD, MENDING, 1));
        // Join handling lowers Punch 5 to 1, leaves Punch 1 as it is and keeps Mending on a sword.
        assertEquals(1, level(slot(player, 0), PUNCH));
        assertEquals(1, level(slot(player, 1), PUNCH));
        assertEquals(1, level(slot(player, 2), MENDING));
        player.getInventory().setItem(3, enchanted(TRIDENT, MENDING, 1));
        click(player);
        assertEquals(0, level(slot(player, 3), MENDING));
    }

    @Test
    void enchantmentsOffLeavesItemsAloneEvenOnJoin() {
        off("enchantments");
        ItemStack mace = enchanted(MACE, BREACH, 1);
        // The same stack goes through join, click, anvil, smithing and both pickups, and its
        // Breach level is checked once at the end.
        click(joinWith(mace));
        fire(new PrepareAnvilEvent(mace));
        fire(new PrepareSmithingEvent(mace));
        fire(new PlayerAttemptPickupItemEvent(admin, dropped(mace)));
        fire(new EntityPickupItemEvent(mob(), dropped(mace)));
        assertEquals(1, level(mace, BREACH));
    }

    @Test
    void tridentPatchedOnEntityPickupClickAndJoin() {
        off("enchantments");
        ItemStack worn = new ItemStack(TRIDENT);
        Damageable meta = (Damageable) worn.getItemMeta();
        meta.setDamage(200);
        worn.setItemMeta(meta);
        Player player = joinWith(enchanted(TRIDENT, MENDING, 1), worn, enchanted(BOW, MENDING, 1));
        // The expected values show the patch raises a trident at 0 damage to 150 but leaves one
        // already at 200 alone; the bow keeps Mending because the enchantments rule is off.
        assertEquals(150, damage(slot(player, 0)));
        assertEquals(0, level(slot(player, 0), MENDING));
        assertEquals(200, damage(slot(player, 1)));
        assertEquals(0, damage(slot(player, 2)));
        assertEquals(1, level(slot(player, 2), MENDING));
        player.getInventory().setItem(3, new ItemStack(TRIDENT));
        click(player);
        assertEquals(150, damage(slot(player, 3)));
        Item item = dropped(new ItemStack(TRIDENT));
        fire(new EntityPickupItemEvent(mob(), item));
        assertEquals(150, damage(item.getItemStack()));

        off("trident");
        assertEquals(0, damage(slot(joinWith(new ItemStack(TRIDENT)), 0)));
    }

    @Test
    void tntMinecartCountsItsChunkBlocksProjectilesAndFire() {
        world().addEntity(new ExplosiveMinecart(at(0, 0)));
        world().addEntity(new ExplosiveMinecart(at(-1, 0)));
        // X -1 lies in chunk -1, so chunk 0 holds only one cart and the new one is allowed.
        assertFalse(cancelled(new VehicleCreateEvent(new ExplosiveMinecart(at(0, 0)))));
        ExplosiveMinecart cart = new ExplosiveMinecart(at(0, 0));
        // Only a projectile hitting a TNT minecart is cancelled; a player hitting the cart, or a
        // projectile hitting a player, passes.
        assertTrue(cancelled(new EntityDamageByEntityEvent(cart, new Projectile(at(0, 0)))));
        assertFalse(cancelled(new EntityDamageByEntityEvent(cart, admin)));
        assertFalse(cancelled(new EntityDamageByEntityEvent(admin, new Projectile(at(0, 0)))));
        assertTrue(cancelled(new EntityCombustEvent(cart)));
        assertFalse(cancelled(new EntityCombustEvent(admin)));
    }

    @Test
    void tntDuperRemovesPrimedTntNextTickIfBlockStays() {
        Block block = world().getBlockAt(0, 64, 0);
        block.setType(TNT);
        // The primed TNT is placed in the same block that still holds TNT, which is the case the
        // rule targets.
        TNTPrimed duped = world().addEntity(new TNTPrimed(at(0, 0)));
        fire(new EntitySpawnEvent(duped));
        // Removal waits one tick, so the entity is still alive right after the spawn event.
        assertFalse(duped.isDead());
        server.tick(1);
        assertTrue(duped.isDead());

        TNTPrimed moved = world().addEntity(new TNTPrimed(at(0, 0)));
        fire(new EntitySpawnEvent(moved));
        // With the block gone before the tick, the primed TNT is kept.
        block.setType(AIR);
        server.tick(1);
        assertFalse(moved.isDead());

        block.setType(TNT);
        off("tnt_duper");
        fire(new EntitySpawnEvent(moved));
        server.tick(1);
        assertFalse(moved.isDead());
    }

    @Test
    void mendingTradesRefusedAndRemovedOnRightClick() {
        Villager villager = world().addEntity(mob());
        MerchantRecipe sword = new MerchantRecipe(enchanted(DIAMOND_SWORD, MENDING, 1));
        MerchantRecipe book = new MerchantRecipe(enchanted(ENCHANTED_BOOK, MENDING, 1));
        MerchantRecipe breach = new MerchantRecipe(enchanted(ENCHANTED_BOOK, BREACH, 1));
        MerchantRecipe plain = new MerchantRecipe(new ItemStack(BOOK));
        // Mending is refused on any traded item, not only books, while a Breach book is allowed.
        assertTrue(cancelled(new VillagerAcquireTradeEvent(villager, sword)));
        assertFalse(cancelled(new VillagerAcquireTradeEvent(villager, breach)));
        villager.setRecipes(List.of(sword, breach, book, plain));
        fire(new PlayerInteractEntityEvent(admin, villager));
        server.tick(1);
        // Right-clicking the villager removes its Mending trades one tick later and keeps the
        // remaining ones in their original order.
        assertEquals(List.of(breach, plain), villager.getRecipes());

        off("mending_trade");
        villager.setRecipes(List.of(sword));
        fire(new PlayerInteractEntityEvent(admin, villager));
        server.tick(1);
        assertEquals(List.of(sword), villager.getRecipes());
    }
}
