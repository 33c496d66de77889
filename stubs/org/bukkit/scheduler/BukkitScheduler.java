// Stand-in for Bukkit's scheduler (the host's API): runs plugins' tasks on the stand-in server's main thread, at its ticks.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {

	private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
	private int lastId;
	private long currentTick;
	private volatile int running = -1;

	public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		if (!plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		BukkitTask scheduled = new BukkitTask(++lastId, task, currentTick + delay, period);
		tasks.add(scheduled);
		return scheduled;
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(plugin, task, delay, period).getTaskId();
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return runTaskTimer(plugin, task, delay, -1);
	}

	public boolean isQueued(int taskId) {
		for (BukkitTask task : tasks) {
			if (task.getTaskId() == taskId) {
				return true;
			}
		}
		return false;
	}

	public boolean isCurrentlyRunning(int taskId) {
		return running == taskId;
	}

	// one tick of the main thread: runs the tasks that are due
	public void mainThreadHeartbeat() {
		synchronized (this) {
			currentTick++;
		}
		for (BukkitTask task : tasks) {
			if (task.nextRun <= currentTick) {
				running = task.getTaskId();
				try {
					task.task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				running = -1;
				// A period of 0 runs the task once here, whereas Bukkit turns a period of 0 into 1
				// and repeats the task every tick.
				if (task.period > 0) {
					task.nextRun += task.period;
				} else {
					tasks.remove(task);
				}
			}
		}
	}
}
