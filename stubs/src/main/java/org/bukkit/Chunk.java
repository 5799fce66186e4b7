// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit;

import org.bukkit.entity.Entity;

/** A 16 by 16 column of a world; two chunks are equal when world and coordinates are. */
public final class Chunk {

    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /** The entities of the world that stand in this chunk now. */
    public Entity[] getEntities() {
        return world.getEntities().stream()
                .filter(e -> equals(e.getLocation().getChunk()))
                .toArray(Entity[]::new);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chunk c && c.world == world && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * System.identityHashCode(world) + x) + z;
    }
}
