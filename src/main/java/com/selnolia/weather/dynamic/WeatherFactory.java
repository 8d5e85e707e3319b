/*
 * Runs as a background thread that calls produce() and then sleeps 200–499 ms, repeating until
 * stopRun is called. Subclasses put their results in a LinkedBlockingQueue, and consumers drain it
 * with poll, which returns null when the queue is empty. load adds to loadSize, a pending count
 * that produce can read.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;

import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class WeatherFactory<T extends DynamicWeather> extends Thread {

	private volatile boolean run = true;
	protected int loadSize = 0;
	protected Context context;
	protected Queue<T> weathers;

	public WeatherFactory(Context context) {
		weathers = new LinkedBlockingQueue<>();
		this.context = context;
	}

	@Override
	public void run() {
		// The loop holds this object's monitor for the thread's whole life, so any other code
		// synchronizing on the factory waits until the loop ends.
		synchronized(this) {
			while(run) {
				try {
					produce();
					sleep(new Random().nextInt(300) + 200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void load() {
		loadSize++;
	}

	public void load(int size) {
		loadSize = loadSize + size;
	}

	public void stopRun() {
		// The flag is volatile so the worker thread sees it. The loop exits after the current
		// produce and sleep finish.
		run = false;
	}

	public T poll() {
		return weathers.poll();
	}


	abstract void produce();
}
