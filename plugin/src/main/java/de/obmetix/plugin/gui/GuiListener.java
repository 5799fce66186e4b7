/*
 * Routes inventory events to the GUI that GuiManager has registered for the player. Clicks go to
 * its handleClick, drags that touch its slots are cancelled, and closing its own window drops the
 * registration. Each handler checks that the event concerns that GUI, so other windows the player
 * opens behave normally.
 */
package de.obmetix.plugin.gui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

public class GuiListener implements Listener {

    private final GuiManager guiManager;

    public GuiListener(GuiManager guiManager) {
        this.guiManager = guiManager;
    }

    // ── Click handling ────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event)
    {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        BaseGui gui = guiManager.getOpenGui(player);
        if (gui == null) return;
        // A click while some other window is on top, e.g. a chest opened after the menu, is not
        // passed on, even though a GUI is still registered for the player.
        if (gui.inventory == null || !gui.inventory.equals(event.getView().getTopInventory()))
            return;

        gui.handleClick(event, player);
    }

    // ── Drag handling ─────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event)
    {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        BaseGui gui = guiManager.getOpenGui(player);
        if (gui == null) return;

        // Cancel if dragging into the GUI
        boolean touchesTop = event.getRawSlots().stream()
                .anyMatch(s -> gui.inventory != null && s < gui.inventory.getSize());
        if (touchesTop) event.setCancelled(true);
    }

    // ── Close cleanup ─────────────────────────────────────────────────────────

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event)
    {
        if (!(event.getPlayer() instanceof Player player)) return;
        // Only closing the registered GUI's own window clears the registration. Opening the next
        // GUI, or redrawing this one, closes the previous window first and must not unregister it.
        BaseGui gui = guiManager.getOpenGui(player);
        if (gui != null && event.getInventory().equals(gui.inventory)) guiManager.onClose(player);
    }

}
