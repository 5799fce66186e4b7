// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

/** A piston pushes blocks. */
public class BlockPistonExtendEvent extends BlockPistonEvent {

    public BlockPistonExtendEvent(List<Block> blocks) {
        super(blocks);
    }
}
