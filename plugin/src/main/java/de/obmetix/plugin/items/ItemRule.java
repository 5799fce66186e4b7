package de.obmetix.plugin.items;

import java.util.ArrayList;
import java.util.List;

/**
 * All restriction flags for one material.
 * A material with no entry in items.yml gets a blank rule (all false / -1).
 */
public class ItemRule {

    // Shared empty instance returned for unconfigured materials — no allocation per lookup
    public static final ItemRule EMPTY = new ItemRule();

    /**
     * Fields are public and set directly by ItemConfig when rules are built.
     */
    public boolean banned              = false;
    /**
     * Any value other than -1 counts as set in hasAnyRule, though enforcement only applies values
     * above 0.
     */
    public int     maxStack            = -1;   // -1 = no limit
    public int     maxDurability       = -1;   // -1 = no limit
    public boolean bannedInCrafting    = false;
    public boolean bannedPlacing       = false;
    public boolean bannedDropping      = false;
    public List<String> bannedEnchants = new ArrayList<>();
    /**
     * Colour codes with '&' are translated when applied.
     */
    public String  forceName           = "";   // empty = don't touch
    public List<String> forceLore      = new ArrayList<>();

    /** Returns true if this rule has at least one enforced restriction. */
    public boolean hasAnyRule() {
        // True for any field that differs from the blank defaults, including non-positive limits
        // other than -1.
        return banned
            || maxStack != -1
            || maxDurability != -1
            || bannedInCrafting
            || bannedPlacing
            || bannedDropping
            || !bannedEnchants.isEmpty()
            || !forceName.isEmpty()
            || !forceLore.isEmpty();
    }

    @Override
    public String toString() {
        return "ItemRule{"
            + "banned=" + banned
            + ", maxStack=" + maxStack
            + ", maxDurability=" + maxDurability
            + ", bannedInCrafting=" + bannedInCrafting
            + ", bannedPlacing=" + bannedPlacing
            + ", bannedDropping=" + bannedDropping
            + ", bannedEnchants=" + bannedEnchants
            + ", forceName='" + forceName + "'"
            + ", forceLore=" + forceLore
            + "}";
    }
}
