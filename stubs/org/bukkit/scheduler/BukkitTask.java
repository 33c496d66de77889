// Stand-in for Bukkit's BukkitTask (the host's API): a task the scheduler holds.
package org.bukkit.scheduler;

public final class BukkitTask {

	private final int taskId;
	final Runnable task;
	long nextRun;
	final long period;

	BukkitTask(int taskId, Runnable task, long nextRun, long period) {
		this.taskId = taskId;
		this.task = task;
		this.nextRun = nextRun;
		this.period = period;
	}

	public int getTaskId() {
		return taskId;
	}
}
