// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** A world: block types at positions (air where none was set) and the entities in it. */
public class World {

    private record Position(int x, int y, int z) {}

    private final Map<Position, Material> blocks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Spawns {@code entity} into this world. */
    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    /** Takes {@code entity} out of this world. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Material getTypeAt(int x, int y, int z) {
        // Positions never set read as AIR; unlike a real world, there is no terrain.
        return blocks.getOrDefault(new Position(x, y, z), Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(new Position(x, y, z), type);
    }
}
