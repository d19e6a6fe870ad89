/*
 * Lazily creates and hands out one shared single-thread executor. Tasks submitted through it
 * therefore run one at a time, in submission order.
 */
package mkcl.oesclient.commons.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SingleUploadThreadExcecutor {

	private static ExecutorService threadPool;

	public static ExecutorService createThreadExcecutor() {

		// The class lock ensures that concurrent first calls cannot create two executors.
		synchronized (SingleUploadThreadExcecutor.class) {
			if (threadPool == null)
				threadPool = Executors.newSingleThreadExecutor();
		}
		return threadPool;
	}

}
