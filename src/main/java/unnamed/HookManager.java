/*
 * Holds one process-wide instance that installs hook tasks and keeps a list of the tasks that
 * installed. installHooks registers a single package-manager hook task built from the given
 * context. A task whose install throws is dropped silently and never listed.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hook管理器
 *
 */
public class HookManager {
    private static HookManager instance = null;
    private final List<HookTask> hooks = new ArrayList<HookTask>(3);

    //region Init instance
    private HookManager() {
    }

    public static HookManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls share one instance.
        synchronized (HookManager.class) {
            if (instance == null) {
                instance = new HookManager();
            }
        }

        return instance;
    }
    //endregion

    /**
     * Register a hook engine
     */
    private void registerHook(HookTask task) {
        try {
            task.install();
            synchronized (hooks) {
                hooks.add(task);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Install hooks
     *
     * @param context Context
     */
    public final void installHooks(Context context) {
        registerHook(new PackageManagerHookTask(context));
    }

}
