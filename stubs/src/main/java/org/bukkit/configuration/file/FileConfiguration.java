// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration that is read from and written to a file. */
public abstract class FileConfiguration extends ConfigurationSection {

    public abstract String saveToString();

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
