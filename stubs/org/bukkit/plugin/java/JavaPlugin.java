// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Its data folder is plugins/NAME/ under the server's folder. The name comes from the server's
 * plugin.yml while the object is being built, so field initialisers can read the config.
 */
public class JavaPlugin {

	private final File configFile;
	private FileConfiguration config;

	public JavaPlugin() {
		configFile = new File(Bukkit.getServer().folder,
				"plugins/" + Bukkit.getServer().description.get("name") + "/config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Command getCommand(String name) {
		return Bukkit.getServer().commands.get(name);
	}

	private InputStream defaults() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try (InputStream file = configFile.exists() ? new FileInputStream(configFile) : null;
				InputStream defaults = defaults()) {
			config = new FileConfiguration(file, defaults);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + configFile, e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace(Bukkit.getServer().out);
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream defaults = defaults()) {
				Files.copy(defaults, configFile.toPath());
			} catch (IOException e) {
				e.printStackTrace(Bukkit.getServer().out);
			}
		}
	}
}
