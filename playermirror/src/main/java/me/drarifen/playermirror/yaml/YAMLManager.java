/*
 * Maps recording names to .pmirror files under plugins/PlayerMirror/Recordings, then creates,
 * deletes, loads or checks those files. Every public method resolves the name through
 * recordingFile first, and each treats a null result as an invalid name.
 */
package me.drarifen.playermirror.yaml;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class YAMLManager {
/* Where to store all my 
 * Recorded/pre-recorded files
 * 
 */

	private static File recordingFile(String ConfigName) {
		File base = new File("plugins/PlayerMirror/Recordings");
		// The name is lowercased and its spaces become underscores, so "My Run" maps to
		// my_run.pmirror.
		File file = new File(base, ConfigName.toLowerCase().replaceAll(" ", "_") + ".pmirror");
		try {
			Path basePath = base.getCanonicalFile().toPath();
			Path filePath = file.getCanonicalFile().toPath();
			// Canonical paths resolve ".." segments, so a name such as "../x" lands outside the
			// base and is refused, as is a path equal to the base itself.
			if (!filePath.startsWith(basePath) || filePath.equals(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	public static void addConfigwithName(String ConfigName) throws IOException {
		
		File file = recordingFile(ConfigName);
		if (file == null) {
			throw new IOException("Invalid recording name: " + ConfigName);
		}
		
		//add config if not found
		if (file.exists() == false) {
			// The folder is created first, because createNewFile throws an IOException when the
			// parent directory is missing.
			file.getParentFile().mkdirs();		
			file.createNewFile();
		}
		
	}
	
	
	
	public static void removeConfigwithName(String ConfigName) throws IOException {
		File file = recordingFile(ConfigName);
		if (file != null && file.exists() == true) {
			
			file.delete();
			
		}
		
	}
	
	public static FileConfiguration getConfigwithName(String ConfigName) {
		
		File file = recordingFile(ConfigName);
		
		if (file != null && file.exists() == true) {
			// A missing file gives null here instead of an empty configuration.
			return YamlConfiguration.loadConfiguration(file);
		}
		
		return null;
		
	}
	
	public static File getFile(String ConfigName) {

		File file = recordingFile(ConfigName);
		
		if (file != null && file.exists() == true) {
			return file;
		}
		
		return null;
		
	}
	
	public static boolean ifRecordExists(String recordName) {

		File file = recordingFile(recordName);
		
		if (file != null && file.exists() == true) {
			return true;
		}
		
		return false;
	}
	
}
