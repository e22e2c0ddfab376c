package unnamed;

import android.text.TextUtils;

/**
 * Guide related utility methods.
 */
public final class GuideUtils {

    /**
     * Should show the guide.
     *
     * @return true if should show the guide.
     */
    public static boolean shouldShowGuide() {
        // Any non-empty stored version hides the guide. The value itself is never compared.
        return isGuideVersionUnset();
    }

    public static boolean isGuideVersionUnset() {
        String version = PrefsHelper.getPrefs().getString("show_guide_version", null);
        // A missing key and an empty string both count as unset.
        return TextUtils.isEmpty(version);
    }

    /**
     * Saves the experience plan choice and marks the guide shown for the current version.
     */
    public static void markGuideShown(boolean selectPlan) {
        saveExperiencePlan(selectPlan);

        // Written with apply(), which stores asynchronously. From then on, shouldShowGuide()
        // returns false.
        PrefsHelper.getPrefs().edit().putString("show_guide_version", "international-mochatalways-1.0.3.1022").apply();
    }

    public static void saveExperiencePlan(boolean selected){
        PrefsHelper.getPrefs().edit()
                .putBoolean("user_experience_plan", selected)
                .apply();
    }
}
