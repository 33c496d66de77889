package com.calrorel.fieldcleaner;

/**
 * Every tick stores the wall-clock time in a ring of 100 slots; count only grows, and count % 100
 * is the next slot.
 */
public class Lag implements Runnable {

	private static final long[] TICKS = new long[100]; //times of the last ticks
	private static volatile int count = 0;

	public static double getTPS(){ //ticks per second over the last ticks
		int counted = count; //the main thread goes on counting
		if (counted < 2){ //not measured yet
			return 20;
		}
		int ticks = Math.min(counted, TICKS.length) - 1;
		long first = TICKS[(counted - 1 - ticks) % TICKS.length];
		long last = TICKS[(counted - 1) % TICKS.length];
		// Example: 100 stored ticks spanning 4950 ms give 99 * 1000 / 4950 = 20; the result is
		// capped at 20.
		return Math.min(20, ticks * 1000.0 / Math.max(1, last - first));
	} //getTPS()

	@Override
	public void run(){ //runs every tick
		TICKS[count % TICKS.length] = System.currentTimeMillis();
		count++;
	} //run()

}
