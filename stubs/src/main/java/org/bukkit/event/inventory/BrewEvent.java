// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** A brewing stand finishes; the results are the bottles it would give. */
public class BrewEvent extends Event implements Cancellable {

    private final Inventory results;

    public BrewEvent(Inventory results) {
        this.results = results;
    }

    public Inventory getResults() {
        return results;
    }
}
