// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

/** Meta of a potion: its base type. */
public class PotionMeta extends ItemMeta {

    private PotionType basePotionType;

    public PotionType getBasePotionType() {
        return basePotionType;
    }

    public void setBasePotionType(PotionType type) {
        this.basePotionType = type;
    }
}
