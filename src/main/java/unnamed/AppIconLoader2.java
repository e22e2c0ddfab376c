/*
 * Loads application icons for a list of package names on a background thread into a shared queue,
 * then builds a ring of up to eight IconTrailAnimator objects that draw those icons. Callers use
 * getInstance, then init with the package list and a Context, then loadIcons. Once isLoaded
 * reports true, createAnimators sizes the chain from how many icons were queued. Animators take
 * icons through pollIcon as they draw, and isAllFinished reports when the queue is drained and
 * every animator is done. release clears the queue, frees animator bitmaps and drops the
 * singleton, so the next getInstance builds a fresh loader.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AppIconLoader2 {
	/**
	 * Set to true by the loader thread only after every package has been processed;
	 * createAnimators does nothing until then.
	 */
	private volatile boolean loaded = false;
	private List<String> packageNames;
	private PackageManager packageManager;
	/**
	 * Filled by IconLoadTask and drained by IconTrailAnimator.draw through pollIcon; the offer and
	 * the poll both hold this loader's lock.
	 */
	private final Queue<Drawable> icons = new LinkedList<Drawable>();
	private IconTrailAnimator[] animators;
	private static AppIconLoader2 instance; 
	
	private AppIconLoader2() {}
	
	/**
	 * Locks on the class, so concurrent first calls still produce a single instance.
	 */
	public static synchronized AppIconLoader2 getInstance() {
		if(instance==null) {
			instance = new AppIconLoader2();
		}
		return instance;
	}
	
	/**
	 * Must run before loadIcons, because the task reads packageNames and packageManager; the list
	 * is kept by reference.
	 */
	public void init(List<String> packageNames, Context context) {
		this.packageNames = packageNames;
		this.packageManager = context.getPackageManager();
	}
	
	public synchronized boolean isLoaded() {
		return loaded;
	}
	
	public Queue<Drawable> getIcons() {
		return icons;
	}
	
	public synchronized Drawable pollIcon() {
		return icons.poll();
	}
	
	public IconTrailAnimator[] getAnimators() {
		return animators;
	}

	public void loadIcons() {
		new Thread(new IconLoadTask()).start();
	}
	
	/**
	 * Builds one animator per queued icon when there are fewer than eight, otherwise exactly
	 * eight. They are linked in a ring whose last element points back to the first, and only the
	 * first is started; each later one starts when its predecessor reaches frame 5. With at most 4
	 * icons, direction is 2*i, so 3 icons use directions 0, 2 and 4. With 5 to 7 icons, direction
	 * is i. With no icons the array is empty.
	 */
	public void createAnimators(Context context, float width, float height, float size) {
		if (loaded) {
			int n = icons.size();
			if(n<8) {
				animators = new IconTrailAnimator[n];
				for (int i = 0; i < n; i++) {
					if(n<=4) {
						animators[i] = new IconTrailAnimator(context, 2 * i, width, height, size);
					}else {
						animators[i] = new IconTrailAnimator(context, i, width, height, size);
					}
				}
				for (int i = 0; i < n; i++) {
					if (i == 0) {
						animators[i].setStarted(true);
					}
					if (i == n - 1) {
						animators[i].setNext(animators[0]);
					} else {
						animators[i].setNext(animators[i + 1]);
					}
				}
			}else {
				animators = new IconTrailAnimator[8];
				for (int i = 0; i < 8; i++) {
					animators[i] = new IconTrailAnimator(context, i, width, height, size);
				}
				for (int i = 0; i < 8; i++) {
					if (i == 0) {
						animators[i].setStarted(true);
					}
					if (i == 7) {
						animators[i].setNext(animators[0]);
					} else {
						animators[i].setNext(animators[i + 1]);
					}
				}
			}
		}
	}
	
	/**
	 * Any icon still queued gives false; with an empty queue, the result is true when there are no
	 * animators or when each one reports finished.
	 */
	public boolean isAllFinished() {
		if(icons.isEmpty()) {
			if(animators!=null) {
				for (IconTrailAnimator animator : animators) {
					if(!animator.isFinished()) {
						return false;
					}
				}
				return true;
			}else {
				return true;
			}
		}
		return false;
	}
	
	public void release() {
		if(icons!=null)
			icons.clear();
		if(animators!=null) {
			for (IconTrailAnimator animator : animators) {
				animator.recycleIcon();
			}
		}
		instance = null;
	}
	
	/**
	 * Runs on the thread started by loadIcons. If the icon lookup throws, for example for an
	 * unknown package, the default activity icon is used instead. Non-null icons are queued under
	 * the loader's lock, and loaded is set only after the loop ends.
	 */
	class IconLoadTask implements Runnable {
		private IconLoadTask() {}

		@Override
		public void run() {
			Drawable icon;
			for (String packageName : packageNames) {
				try {
					icon = packageManager.getApplicationIcon(packageName);
				} catch (Throwable e) {
					icon = packageManager.getDefaultActivityIcon();
				}
				if (icon != null) {
					synchronized (AppIconLoader2.this) {
						icons.offer(icon);
					}
				}
			}
			synchronized (AppIconLoader2.this) {
				loaded = true;
			}
		}

	}
}
