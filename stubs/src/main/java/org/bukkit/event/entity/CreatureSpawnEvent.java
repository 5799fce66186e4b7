// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** A creature spawns for a reason. */
public class CreatureSpawnEvent extends EntitySpawnEvent {

    /**
     * Bukkit's SpawnReason has many more values.
     */
    public enum SpawnReason { BUILD_IRONGOLEM, VILLAGE_DEFENSE }

    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(Entity entity, SpawnReason spawnReason) {
        super(entity);
        this.spawnReason = spawnReason;
    }

    public SpawnReason getSpawnReason() {
        return spawnReason;
    }
}
