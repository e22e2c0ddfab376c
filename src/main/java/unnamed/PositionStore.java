package unnamed;

import android.content.res.Configuration;

/**
 * Stores the floating icon's window position, separately for portrait and landscape.
 */
class PositionStore {

    static void save(FloatIconView iconView) {
        boolean portrait = iconView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        PrefHelper.putInt(portrait ? PrefHelper.PrefKey.FLOATICON_X : PrefHelper.PrefKey.FLOATICON_X_LAND, iconView.getmParams().x);
        PrefHelper.putInt(portrait ? PrefHelper.PrefKey.FLOATICON_Y : PrefHelper.PrefKey.FLOATICON_Y_LAND, iconView.getmParams().y);
    }
}
