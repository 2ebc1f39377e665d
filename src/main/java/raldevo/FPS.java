package raldevo;

/**
 * Keeps a loop at a fixed number of frames per second: start() and stop() frame the work of one
 * frame, and sleepTime() is what is left of the frame's time.
 */
public class FPS {
	private final long frameTime;
	private long startTime;
	private long stopTime;

	public FPS(int framesPerSecond) {
		// Integer division drops the remainder, so 30 frames per second gives 33 ms frames. Zero
		// frames per second throws ArithmeticException.
		frameTime = 1000 / framesPerSecond;
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public long sleepTime() {
		// This is negative when the frame's work took longer than frameTime. It is clamped to 0 so
		// the loop never sleeps a negative time.
		long left = frameTime - (stopTime - startTime);
		return left < 0 ? 0 : left;
	}
}
