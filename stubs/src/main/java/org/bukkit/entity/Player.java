// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player: a UUID made from its name, op and granted permissions, the messages it was sent, its
 * inventory and the window it has open. It stands at 0, 64, 0 of the server's world until
 * teleported; it is online once the server's join has taken it.
 */
public class Player extends HumanEntity {

    private final Server server;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Set<String> granted = ConcurrentHashMap.newKeySet();
    private volatile boolean op;
    private InventoryView openView;

    public Player(Server server, String name) {
        super(new Location(server.getWorlds().get(0), 0.5, 64, 0.5));
        this.server = server;
        // This matches an offline-mode server; online-mode servers use the account's UUID.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Server getServer() {
        return server;
    }

    /** Runs tasks in the region that owns this player. */
    public EntityScheduler getScheduler() {
        return new EntityScheduler(this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Gives this player {@code permission}, as a permissions plug-in would. */
    public void grantPermission(String permission) {
        granted.add(permission);
    }

    /** An op has every permission; anyone else has those granted to it. */
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit gives ops only the permissions that default to op or true, and gives non-ops
        // those that default to true.
        return op || granted.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Every message this player was sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open window, or null when only the player's own inventory is shown. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Shows {@code top} in a window; a window already open is closed first. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(this, top);
        return openView;
    }

    /** Closes the open window, if any, and fires InventoryCloseEvent for it. */
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) return;
        openView = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }
}
