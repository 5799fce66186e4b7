/*
 * Tests the restrict command through the admin and a non-op player: listing, toggling, enabling
 * and disabling one key or all keys, reloading, restarting, refusing without permission, and tab
 * completion. Each change is checked both in the chat reply and in config.yml under
 * "restrictions.<key>". Every test gets a new server in its own temporary folder, so every key
 * starts ON.
 */
package de.obmetix.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RestrictCommandTest extends ServerTestBase {

    /**
     * Order matters: this list is compared with assertEquals against the completions for "restrict
     * toggle ", so a new restriction has to go in the position the plugin offers it.
     */
    private static final List<String> KEYS = List.of("totem", "crystal_anchor", "mace", "elytra", "potions",
            "tnt_minecart", "tnt_duper", "mending_trade", "enchantments", "trident", "iron_farm");

    /**
     * Reads the saved file directly instead of asking the command, with a default of true, so a
     * missing entry counts as ON and a disable check only passes if false was really written.
     */
    private boolean saved(String key) {
        return YamlConfiguration.loadConfiguration(dataFile("config.yml")).getBoolean("restrictions." + key, true);
    }

    @Test
    void listShowsEveryKeyOnWithItsName() {
        String list = cmd("restrict list");
        // The two spaces after [ON] line it up with the five-character [OFF] label, so the padding
        // is part of the expected format.
        for (String key : KEYS) assertTrue(list.contains("[ON]  " + key + " — "), key);
        assertTrue(list.contains("mace — Mace"));
        assertTrue(list.contains("potions — Banned Potions (Str II, Spd II, Turtle Master)"));
        // A bare "restrict" must print exactly what "restrict list" prints.
        assertEquals(list, cmd("restrict"));
    }

    @Test
    void toggleFlipsSavesAndSurvivesReloadAndRestart() throws Exception {
        assertTrue(cmd("restrict toggle potions").contains("Banned Potions (Str II, Spd II, Turtle Master) » [OFF]"));
        assertFalse(saved("potions"));
        // Checking the raw text makes sure the value is written as a YAML boolean under the key,
        // not only readable through the API.
        assertTrue(Files.readString(dataFile("config.yml").toPath()).contains("potions: false"));

        cmd("restrict reload");
        assertTrue(cmd("restrict list").contains("[OFF] potions"));
        // The new server reads the same folder, so the OFF state here can only come from the saved
        // file.
        restart();
        assertTrue(cmd("restrict list").contains("[OFF] potions"));
        // The upper-case key must still be accepted, which shows keys are matched without regard
        // to case.
        assertTrue(cmd("restrict toggle POTIONS").contains("» [ON]"));
        assertTrue(saved("potions"));
    }

    @Test
    void unknownKeyIsRefusedAndChangesNothing() {
        String before = cmd("restrict list");
        for (String sub : List.of("toggle", "enable", "disable")) {
            assertTrue(cmd("restrict " + sub + " nosuch").contains("Unknown restriction: nosuch"), sub);
        }
        assertEquals(before, cmd("restrict list"));
        // A refused command must not leave the config file emptied.
        assertFalse(YamlConfiguration.loadConfiguration(dataFile("config.yml")).getKeys(false).isEmpty());
    }

    @Test
    void enableDisableAndAll() {
        assertTrue(cmd("restrict disable mace").contains("Mace » [OFF]"));
        assertFalse(saved("mace"));
        assertTrue(cmd("restrict enable mace").contains("Mace » [ON]"));
        assertTrue(saved("mace"));

        assertTrue(cmd("restrict disableall").contains("All restrictions disabled."));
        for (String key : KEYS) assertFalse(saved(key), key);
        assertFalse(cmd("restrict list").contains("[ON]"));
        assertTrue(cmd("restrict enableall").contains("All restrictions enabled."));
        for (String key : KEYS) assertTrue(saved(key), key);
        assertTrue(cmd("restrict toggle").contains("Usage:"));
    }

    @Test
    void permissionAndTabCompletion() {
        Player guest = join("guest", false);
        assertEquals("[Restrictions] No permission.\n", run(guest, "restrict disable potions"));
        assertTrue(saved("potions"));
        // A player without the permission is offered no completions at all, not even sub-command
        // names.
        assertEquals(List.of(), server.tabComplete(guest, "restrict "));
        guest.grantPermission("restrictions.admin");
        assertTrue(run(guest, "restrict disable potions").contains("» [OFF]"));

        assertEquals(List.of("list", "toggle", "enable", "disable", "enableall", "disableall", "reload"),
                server.tabComplete(admin, "restrict "));
        assertEquals(List.of("enable", "enableall"), server.tabComplete(admin, "restrict en"));
        assertEquals(KEYS, server.tabComplete(admin, "restrict toggle "));
        // Prefix filtering keeps the KEYS order, so "t" yields totem, tnt_minecart, tnt_duper,
        // trident in that sequence.
        assertEquals(List.of("totem", "tnt_minecart", "tnt_duper", "trident"), server.tabComplete(admin, "restrict disable t"));
        assertEquals(List.of(), server.tabComplete(admin, "restrict list "));
    }
}
