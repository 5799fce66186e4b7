// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A piston moves blocks. */
public abstract class BlockPistonEvent extends Event implements Cancellable {

    private final List<Block> blocks;

    protected BlockPistonEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    /** The blocks that are moved. */
    public List<Block> getBlocks() {
        return blocks;
    }
}
