/*
 * One-shot timer reporting whether fewer than windowMillis have passed since start.
 */
package unnamed;

public class TimeWindow {
  private boolean active = false;
  private long startTime = -1;
  private final long windowMillis;

  public TimeWindow(long windowMillis) {
    this.windowMillis = windowMillis;
  }

  public void start() {
    active = true;
    startTime = System.currentTimeMillis();
  }

  public boolean isWithinWindow() {
    if (active) {
      long elapsedMillis = System.currentTimeMillis() - startTime;
      // Expiry clears active, so later calls stay false until start runs again; an elapsed time of
      // 0 ms also counts as outside.
      active = elapsedMillis > 0 && elapsedMillis < windowMillis;
    }
    return active;
  }
}
