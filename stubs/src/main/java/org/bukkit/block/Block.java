// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** The block at a position of a world; its type is read from the world each time. */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }
}
