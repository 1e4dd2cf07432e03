/*
 * Stand-in for the NUBOMEDIA Android utilities (fi.vtt.nubomedia.utilitiesandroid), which no
 * registry serves: one background thread that runs the tasks given to it in order, between
 * requestStart and requestStop.
 */
package fi.vtt.nubomedia.utilitiesandroid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class LooperExecutor {
	private ExecutorService thread;
	private volatile Thread looperThread;

	public LooperExecutor() {
	}

	public synchronized void requestStart() {
		if (thread != null) return;
		thread = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "LooperExecutor");
			t.setDaemon(true);
			looperThread = t;
			return t;
		});
	}

	public synchronized void requestStop() {
		if (thread == null) return;
		thread.shutdown();
		thread = null;
	}

	/** Runs task on the executor's thread; dropped when the executor is not running. */
	public synchronized void execute(Runnable task) {
		if (thread == null) return;
		try {
			thread.execute(task);
		} catch (RejectedExecutionException e) {
			// stopped meanwhile
		}
	}

	public boolean checkOnLooperThread() {
		return Thread.currentThread() == looperThread;
	}
}
