// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A player dies; the drops list is what falls to the ground. */
public class PlayerDeathEvent extends EntityEvent {

    private final List<ItemStack> drops;

    /**
     * Not an EntityDeathEvent, unlike Bukkit's.
     */
    public PlayerDeathEvent(Player player, List<ItemStack> drops) {
        super(player);
        this.drops = drops;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
