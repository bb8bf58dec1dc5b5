// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tasks run on the server's tick they are due, in the order scheduled.
 */
public class BukkitScheduler {

	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long now;

	/**
	 * This returns no task id, unlike Bukkit, which returns one.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] { now + delay, task, plugin });
	}

	public long getCurrentTick() {
		return now;
	}

	public void cancelAllTasks() {
		tasks.clear();
	}

	public void cancelTasks(final JavaPlugin plugin) {
		tasks.removeIf(t -> t[2] == plugin);
	}

	public void tick() {
		now++;
		List<Object[]> due = new ArrayList<Object[]>();
		for (Object[] t : tasks) {
			if ((Long) t[0] <= now) {
				due.add(t);
			}
		}
		// A task cancelled earlier in this tick no longer runs.
		for (Object[] t : due) {
			if (tasks.remove(t)) {
				try {
					((Runnable) t[1]).run();
				} catch (RuntimeException e) {
					e.printStackTrace(Bukkit.getServer().out);
				}
			}
		}
	}
}
