/*
 * These tests drive /itemrestrict as the admin player. They check three things: the reply text,
 * the values that info reports back, and what ends up in items.yml. The helpers wrap the command:
 * ir adds the command name, field pulls one "name: value" line out of info, saved rereads
 * items.yml, and tab asks the server for completions. Tests cover the accepted and refused values
 * of each field, the list, info and clear output, the hand shortcut, saving on a timer, on stop
 * and on reload, the help text, tab completion and the permission check. Several tests expect no
 * rules to exist when they start.
 */
package de.obmetix.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemCommandTest extends ServerTestBase {

    /**
     * These are the field names in the order the plugin prints them in the unknown-field reply and
     * offers them as completions. Both tests compare against this exact order.
     */
    private static final List<String> FIELDS = List.of("banned", "max_stack", "max_durability",
            "banned_in_crafting", "banned_placing", "banned_dropping", "banned_enchants", "force_name", "force_lore");

    private String ir(String args) {
        return cmd("itemrestrict " + args);
    }

    /** The value that {@code info item} shows for {@code name}. */
    private String field(String item, String name) {
        // The helper returns the trimmed text after the first colon of the line that starts with
        // the field name plus a colon. For example, "force_lore:         2 lines" gives "2 lines".
        // Requiring the colon stops "banned" from matching "banned_in_crafting:". If no line
        // matches it returns null, so assertEquals fails with a readable message.
        for (String line : ir("info " + item).split("\n")) {
            if (line.trim().startsWith(name + ":")) return line.substring(line.indexOf(':') + 1).trim();
        }
        return null;
    }

    private YamlConfiguration saved() {
        // The file is read fresh on every call, so the polling loop below sees whatever the plugin
        // has written since.
        return YamlConfiguration.loadConfiguration(dataFile("items.yml"));
    }

    private List<String> tab(String args) {
        return server.tabComplete(admin, "itemrestrict " + args);
    }

    @Test
    void flagsSetOnTrueYesOrOneAndClearOnAnythingElse() {
        // Any value other than the accepted spellings clears the flag, so "nope" shows as [NO].
        for (String f : List.of("banned", "banned_in_crafting", "banned_placing", "banned_dropping")) {
            assertTrue(ir("set stone " + f + " true").contains("STONE " + f + " → [YES]"), f);
            assertEquals("[YES]", field("stone", f), f);
            assertTrue(ir("set stone " + f + " nope").contains("STONE " + f + " → [NO]"), f);
            assertEquals("[NO]", field("stone", f), f);
        }
        for (String v : List.of("YES", "1")) {
            // Resetting to [NO] first proves that each accepted spelling, YES and 1, sets the flag
            // itself rather than leaving it set from before.
            ir("set stone banned 0");
            ir("set stone banned " + v);
            assertEquals("[YES]", field("stone", "banned"), v);
        }
    }

    @Test
    void maxStackTakesOneToSixtyFourOrMinusOne() {
        assertTrue(ir("set stone max_stack 1").contains("STONE max_stack → 1"));
        assertTrue(ir("set stone max_stack 64").contains("STONE max_stack → 64"));
        // Zero, 65, -2 and a word all get the same range message and leave the earlier 64 in
        // place, as the check after the loop confirms.
        for (String v : List.of("0", "65", "-2", "ten")) {
            assertTrue(ir("set stone max_stack " + v).contains("Value must be 1–64 or -1 to reset."), v);
        }
        assertEquals("64", field("stone", "max_stack"));
        // -1 is the reset value and is displayed as "default", not as a number.
        assertTrue(ir("set stone max_stack -1").contains("STONE max_stack → default"));
        assertEquals("default", field("stone", "max_stack"));
    }

    @Test
    void maxDurabilityTakesAPositiveNumberOrMinusOneAndRefusesZero() {
        assertTrue(ir("set trident max_durability 100").contains("TRIDENT max_durability → 100"));
        // Zero is refused here along with values below -1 and non-numbers. The earlier 100
        // survives all three attempts.
        for (String v : List.of("0", "-2", "abc")) {
            assertTrue(ir("set trident max_durability " + v)
                    .contains("Value must be -1 (reset) or a positive number."), v);
        }
        assertEquals("100", field("trident", "max_durability"));
        ir("set trident max_durability -1");
        assertEquals("default", field("trident", "max_durability"));
    }

    @Test
    void bannedEnchantsAddRemoveAndClear() {
        // Enchant names are stored in lower case, and adding one that is already present does not
        // duplicate it. Two adds of mending still list it once, and entries keep the order they
        // were added in.
        assertTrue(ir("set trident banned_enchants add Mending").contains("Added mending to banned enchants for TRIDENT"));
        ir("set trident banned_enchants add mending");
        ir("set trident banned_enchants add riptide");
        assertEquals("mending, riptide", field("trident", "banned_enchants"));
        assertTrue(ir("set trident banned_enchants remove MENDING").contains("Removed mending from banned enchants"));
        assertEquals("riptide", field("trident", "banned_enchants"));
        // "add" with no name and an unknown action such as "swap" both fall back to the usage
        // line.
        for (String bad : List.of("add", "swap riptide")) {
            assertTrue(ir("set trident banned_enchants " + bad)
                    .contains("Usage: set <item> banned_enchants <add|remove|clear> [enchant]"), bad);
        }
        assertTrue(ir("set trident banned_enchants clear").contains("Cleared banned enchants for TRIDENT."));
        assertEquals("none", field("trident", "banned_enchants"));
    }

    @Test
    void forceNameJoinsTheWordsAndClears() {
        // Every word after the field name is joined into one name with single spaces. The word
        // CLEAR removes the name instead of being stored as it.
        assertTrue(ir("set mace force_name Hammer of Dawn").contains("MACE force_name → Hammer of Dawn"));
        assertEquals("Hammer of Dawn", field("mace", "force_name"));
        assertTrue(ir("set mace force_name CLEAR").contains("Cleared forced name for MACE."));
        assertEquals("none", field("mace", "force_name"));
    }

    @Test
    void forceLoreAddRemoveByIndexAndClear() {
        assertTrue(ir("set trident force_lore add Sea relic").contains("Added lore line to TRIDENT: Sea relic"));
        ir("set trident force_lore add Second line");
        // Info numbers lore lines from 0, shows each one indented on its own line, and puts a line
        // count above them.
        assertTrue(ir("info trident").contains("force_lore:         2 lines\n    [0] Sea relic\n    [1] Second line\n"));
        // 2 is one past the last index, -1 is negative and x is not a number. All three give the
        // same range message, which states the current count.
        for (String i : List.of("2", "-1", "x")) {
            assertTrue(ir("set trident force_lore remove " + i)
                    .contains("Index out of range. Lore has 2 lines (0-based)."), i);
        }
        assertTrue(ir("set trident force_lore remove 0").contains("Removed lore line 0 from TRIDENT"));
        // Removing index 0 shifts "Second line" down to [0].
        assertTrue(ir("info trident").contains("1 lines\n    [0] Second line\n"));
        // "add" without text, "remove" without an index and an unknown action all print the usage
        // line.
        for (String bad : List.of("add", "remove", "edit 0")) {
            assertTrue(ir("set trident force_lore " + bad)
                    .contains("Usage: set <item> force_lore <add|remove <index>|clear> [text]"), bad);
        }
        assertTrue(ir("set trident force_lore clear").contains("Cleared forced lore for TRIDENT."));
        assertEquals("none", field("trident", "force_lore"));
    }

    @Test
    void unknownFieldIsRefusedWithTheFieldList() {
        // An unknown field creates no rule, as the empty list afterwards shows.
        String out = ir("set stone colour red");
        assertTrue(out.contains("Unknown field: colour\n"));
        assertTrue(out.contains("Fields: " + String.join(", ", FIELDS) + "\n"));
        assertTrue(ir("list").contains("No item rules configured"));
    }

    @Test
    void listInfoAndClear() {
        assertEquals("[ItemRestrict] No item rules configured. Use /itemrestrict set to add rules.\n", ir("list"));
        // Every field is set on TRIDENT once, using the accepted spellings yes and 1 for the
        // flags.
        for (String s : List.of("banned yes", "max_stack 16", "max_durability 100", "banned_in_crafting 1",
                "banned_placing 1", "banned_dropping 1", "banned_enchants add mending", "force_name Relic",
                "force_lore add Old")) {
            ir("set trident " + s);
        }
        // STONE gets a rule and then has it reset. It still counts as configured, which makes 2,
        // and shows an empty summary after the dash.
        ir("set stone max_stack 8");
        ir("set stone max_stack -1");
        String list = ir("list");
        assertTrue(list.contains("Item Restrictions (2 configured)"));
        assertTrue(list.contains("  STONE — \n"));
        assertTrue(list.contains("  TRIDENT — banned | stack:16 | dur:100 | no-craft | no-place | no-drop"
                + " | enchants(1) | name | lore(1)\n"));
        String info = ir("info trident");
        for (String line : List.of("TRIDENT — Item Rules", "banned:             [YES]", "max_stack:          16",
                "max_durability:     100", "banned_in_crafting: [YES]", "banned_placing:     [YES]",
                "banned_dropping:    [YES]", "banned_enchants:    mending", "force_name:         Relic",
                "force_lore:         1 lines", "[0] Old")) {
            assertTrue(info.contains(line), line);
        }
        // After clear, info still answers for TRIDENT with default values, while list no longer
        // shows it.
        assertTrue(ir("clear trident").contains("Cleared all rules for TRIDENT."));
        assertEquals("[NO]", field("trident", "banned"));
        assertFalse(ir("list").contains("TRIDENT"));
        ir("clear stone");
        assertTrue(ir("list").contains("No item rules configured"));
    }

    @Test
    void handTakesTheMainHandAndRefusesEmptyHandConsoleAndUnknownNames() {
        // The main hand is still empty, so "hand" is refused. Neither this refusal nor the unknown
        // material creates a rule.
        assertTrue(ir("set hand banned true").contains("You are not holding an item."));
        assertTrue(ir("set nosuch banned true").contains("Unknown material: nosuch"));
        assertTrue(ir("list").contains("No item rules configured"));

        // Slot 0 is the held slot here, so SHIELD becomes the hand item.
        admin.getInventory().setItem(0, new ItemStack(Material.SHIELD));
        assertTrue(ir("set hand max_stack 1").contains("SHIELD max_stack → 1"));
        assertEquals("1", field("hand", "max_stack"));

        List<String> said = new ArrayList<>();
        // This is a sender that is not a player. stripColor lets its message be compared as plain
        // text.
        CommandSender console = new CommandSender() {
            public void sendMessage(String message) { said.add(ChatColor.stripColor(message)); }
            public boolean hasPermission(String permission) { return true; }
        };
        server.dispatchCommand(console, "itemrestrict clear hand");
        assertEquals(List.of("[ItemRestrict] 'hand' requires in-game."), said);
        // The console's attempt to clear the hand item leaves the SHIELD rule in place.
        assertTrue(ir("list").contains("  SHIELD — stack:1\n"));
    }

    @Test
    void saveTimerWritesPendingChangesToItemsYml() throws Exception {
        ir("set trident max_stack 1");
        // Right after the command the value is not on disk yet, so the default -1 is read.
        assertEquals(-1, saved().getInt("items.TRIDENT.max_stack", -1));
        // The save happens on a timer, so the loop polls for up to 40 seconds. Each round advances
        // the server one tick and sleeps 50 ms before reading the file again.
        long end = System.currentTimeMillis() + 40_000;
        while (saved().getInt("items.TRIDENT.max_stack", -1) != 1 && System.currentTimeMillis() < end) {
            server.tick(1);
            Thread.sleep(50);
        }
        assertEquals(1, saved().getInt("items.TRIDENT.max_stack", -1));
    }

    @Test
    void stopWritesPendingChangesAndTheNextStartReadsThem() throws Exception {
        ir("set trident max_stack 1");
        ir("set trident force_lore add Sea relic");
        // Both edits must come back after restart(), both in items.yml and in what info reports.
        restart();
        assertEquals(1, saved().getInt("items.TRIDENT.max_stack", -1));
        assertEquals(List.of("Sea relic"), saved().getStringList("items.TRIDENT.force_lore"));
        assertEquals("1", field("trident", "max_stack"));
        assertTrue(ir("info trident").contains("[0] Sea relic\n"));
    }

    @Test
    void reloadWritesPendingChangesThenReadsHandEdits() throws Exception {
        // The file is written with a lower-case key, and reload accepts it as STONE.
        Files.writeString(dataFile("items.yml").toPath(), "items:\n  stone:\n    banned: true\n");
        assertTrue(ir("reload").contains("items.yml reloaded."));
        assertEquals("[YES]", field("stone", "banned"));

        // reload writes the pending TRIDENT edit before reading the file; without that, the read
        // would lose it.
        ir("set trident max_stack 5");
        ir("reload");
        assertEquals(5, saved().getInt("items.TRIDENT.max_stack", -1));
        assertEquals("5", field("trident", "max_stack"));

        // The file is overwritten without TRIDENT. After reload TRIDENT is back to default, so the
        // file replaces the rules in memory instead of merging with them.
        Files.writeString(dataFile("items.yml").toPath(), "items:\n  STONE:\n    max_stack: 8\n");
        ir("reload");
        assertEquals("8", field("stone", "max_stack"));
        assertEquals("default", field("trident", "max_stack"));
    }

    @Test
    void helpAndMissingArgumentsShowTheUsage() {
        String help = ir("help");
        assertTrue(help.contains("ItemRestrict — Help"));
        assertTrue(help.contains("/itemrestrict set <item|hand> max_stack <1-64|-1>"));
        // Empty arguments, info or clear without an item, set without a value, and an unknown
        // subcommand each print exactly the help text.
        for (String args : List.of("", "info", "clear", "set stone banned", "frobnicate")) {
            assertEquals(help, ir(args), args);
        }
    }

    @Test
    void tabCompletion() {
        ir("set trident banned_enchants add mending");
        ir("set trident banned_enchants add breach");
        ir("set trident force_lore add a");
        ir("set trident force_lore add b");
        assertEquals(List.of("list", "info", "set", "clear", "reload", "help"), tab(""));
        List<String> items = tab("clear ");
        // TRIDENT has rules, so it is listed right after hand and before the full material list,
        // which starts with AIR. The total of every Material plus one shows that TRIDENT is not
        // listed a second time.
        assertEquals(List.of("hand", "TRIDENT", "AIR"), items.subList(0, 3));
        assertEquals(Material.values().length + 1, items.size());
        // The lower-case prefix "t" still matches. The configured TRIDENT comes first, then the
        // other matching materials.
        assertEquals(List.of("TRIDENT", "TNT", "TOTEM_OF_UNDYING"), tab("set t"));
        assertEquals(FIELDS, tab("set stone "));
        // These are the value suggestions per field. An unknown field such as colour gets an empty
        // list.
        Map<String, List<String>> values = Map.of("banned_dropping", List.of("true", "false"),
                "max_stack", List.of("1", "2", "4", "8", "16", "32", "64", "-1"),
                "max_durability", List.of("-1", "500", "250", "100", "50", "25", "10", "1"),
                "banned_enchants", List.of("add", "remove", "clear"), "force_name", List.of("clear"),
                "force_lore", List.of("add", "remove", "clear"), "colour", List.of());
        values.forEach((f, v) -> assertEquals(v, tab("set stone " + f + " "), f));
        // remove offers only the enchants already banned on the item, in the order they were
        // added. add offers every enchant name that matches the prefix.
        assertEquals(List.of("mending", "breach"), tab("set trident banned_enchants remove "));
        assertEquals(List.of("multishot", "mending"), tab("set stone banned_enchants add m"));
        // For force_lore, remove offers each existing index, here 0 and 1 for two lines.
        assertEquals(List.of("0", "1"), tab("set trident force_lore remove "));
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        // The guest is refused with a single line, no rule is created, and tab completion returns
        // nothing.
        Player guest = join("guest", false);
        assertEquals("[ItemRestrict] No permission.\n", run(guest, "itemrestrict set stone banned true"));
        assertTrue(ir("list").contains("No item rules configured"));
        assertEquals(List.of(), server.tabComplete(guest, "itemrestrict "));
    }
}
