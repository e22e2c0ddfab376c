/*
 * Finds the home launcher's favorites content provider and queries it. getLauncherAuthority picks
 * a home activity and searches its package's providers for a settings authority; buildFavoritesUri
 * turns that, or a version-based fallback, into the URI queryFavorites uses. hasEmptyCell
 * separately estimates free grid space from a fixed provider on old platform versions. Most
 * failures are caught and surface as null, empty or default results.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public final class LauncherSettings {
    /**
     * Consulted only when no authority suffix matches: the first provider whose read or write
     * permission ends with one of these supplies the authority, earlier suffixes taking priority.
     */
    private static final String[] READ_PERMISSION_SUFFIXES = new String[] { ".permission.READ_SETTINGS", ".settings.READ_SETTINGS",".READ_DATABASE","permission.ACCESS_LAUNCHER_DATA"};
    /**
     * Authority endings searched first, in this order; an earlier suffix wins whatever order the
     * providers are listed in.
     */
    private static final String[] AUTHORITY_SUFFIXES = new String[] { "launcher.settings","launcher2.settings","launcher3.settings" };

    /**
     * Lists every activity answering the MAIN/HOME intent; an empty list or any error gives null,
     * so a non-null result always has at least one entry.
     */
    private static List queryHomeActivities(Context context, int offset) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            List list = context.getPackageManager().queryIntentActivities(intent,0);
                if(null != list && list.size() > 0) {
                return list;
            }
        } catch(Throwable error) {

        }

        return null;
    }

   /**
    * Asks which activity would handle the HOME intent by default; an error leaves null, which
    * getLauncherAuthority treats as having no default.
    */
   private static ResolveInfo resolveHomeActivity(Context context, int offset) {
        ResolveInfo activity = null;
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            activity = context.getPackageManager().resolveActivity(intent,0);
        } catch(Throwable error) {
        }

        return activity;
    }

    /**
     * Below API 10 it returns false when the items on that provider are judged to fill every
     * screen; at API 10 and above, or when the query yields no cursor, it returns true.
     */
    public static boolean hasEmptyCell(Context context) {
        boolean result = true;

        if(Build.VERSION.SDK_INT < 10) {
            Uri uri = Uri.parse("content://com.sec.android.app.twlauncher.settings/favorites?notify=true");
            Cursor cursor = null;
            try {
                 cursor = context.getContentResolver().query(uri,new String[] {"screen","spanX","spanY"},null,null,null);
            } catch(Exception exception) {
                exception.printStackTrace();
            }

            if(null != cursor) {
                // A count of -1 from getScreenCount starts the total at -16.
                int screenCount = getScreenCount(context);
                int screenIndex = cursor.getColumnIndexOrThrow("spanX");
                int spanIndex = cursor.getColumnIndexOrThrow("spanY");
                // 16 cells per screen, minus the cells taken by existing items
                int emptyCells = (screenCount << 4);
                try {
                    while(cursor.moveToNext()) {
                        // Each item takes spanX times spanY cells. Example: 3 screens give 48; a
                        // 4x1 and a 2x2 item leave 48 - 4 - 4 = 40, so space remains.
                        emptyCells -= cursor.getInt(screenIndex) * cursor.getInt(spanIndex);
                    }
                } catch(Exception exception1) {
                    // A read error counts as full, so false is returned.
                    emptyCells = 0;
                } finally {
                    CloseUtils.close(cursor);
                }

                if(emptyCells <= 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Treats screen numbers as 0-based, so the highest index plus one is the count; -1 means no
     * cursor or an unreadable result.
     */
    private static int getScreenCount(Context context) {
        int count = -1;
        Uri uri = Uri.parse("content://com.sec.android.app.twlauncher.settings/favorites?notify=true");
        Cursor cursor = context.getContentResolver().query(uri,new String[] { "MAX(screen)" },null,null,null);
        if(null != cursor) {
            try {
                cursor.moveToNext();
                count = cursor.getInt(0) + 1;
            } catch(Exception exception) {

            } finally {
                CloseUtils.close(cursor);
            }
        }

        return count;
    }

    /**
     * Appends /favorites to the authority, then /id when id is not negative, then ?notify=flag;
     * for example id 7 with notify false ends in /favorites/7?notify=false. Any error gives null.
     */
    private static Uri buildFavoritesUri(Context context, long id, boolean notify) {
        Uri uri = null;

        try {
            StringBuilder builder = new StringBuilder("content://");
            String authority = getLauncherAuthority(context);
            if(TextUtils.isEmpty(authority)) {
                // With no authority found, the platform version picks the stock launcher
                // authority: below 8 the original, below 19 launcher2, otherwise launcher3.
                if(Build.VERSION.SDK_INT < 8) {
                    builder.append("com.android.launcher.settings");
                } else if(Build.VERSION.SDK_INT < 19) {
                    builder.append("com.android.launcher2.settings");
                } else {
                    builder.append("com.android.launcher3.settings");
                }
            } else {
                builder.append(authority);
            }

            builder.append("/favorites");
            builder.append(id < 0 ? "" : "/" + id);
            builder.append("?notify=" + notify);
            uri = Uri.parse(builder.toString());
        } catch(Throwable error) {
            uri = null;
        }

        return uri;
    }

    /**
     * Returns the authority of the chosen home app's favorites provider, or an empty string when
     * none matches or a lookup fails.
     */
    private static String getLauncherAuthority(Context context) {
        String authority = "";
        ResolveInfo preferred = null;
        ResolveInfo info = null;

        List activities = queryHomeActivities(context,0);
        if(null != activities && activities.size() > 0) {
            // preferred survives only if the loop below meets a listed activity from the same
            // package.
            preferred = resolveHomeActivity(context,0);

            Iterator iterator = activities.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    // the default home activity was not among the listed ones
                    preferred = null;
                    break;
                }

                ResolveInfo candidate = (ResolveInfo)iterator.next();
                if(candidate.activityInfo == null || TextUtils.isEmpty(candidate.activityInfo.packageName)) {
                    continue;
                }

                // Stopping here keeps preferred, so any system candidate remembered so far is
                // ignored.
                if(preferred != null && preferred.activityInfo != null && TextUtils.equals(candidate.activityInfo.packageName,preferred.activityInfo.packageName)) {
                    break;
                }

                // otherwise remember the last system home activity
                if((candidate.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM || (candidate.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
                    info = candidate;
                }
            }

            // Choice order: the listed default, then the last system or updated-system activity,
            // then the first listed. Example: [third-party, system] with no listed default picks
            // the system one.
            if(null != preferred) {
                info = preferred;
            } else if(null == info) {
                info = (ResolveInfo)activities.get(0);
            }
        }

        if(null != info && info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.activityInfo.packageName,8);
                // A package declaring no providers yields the empty authority at once.
                if(null == packageInfo || packageInfo.providers == null || packageInfo.providers.length <= 0) {
                    return authority;
                }

               boolean foundAuthority = false;

                String[] authorities = AUTHORITY_SUFFIXES;
                // Suffix is the outer loop, so given providers x.launcher3.settings and
                // y.launcher.settings, the launcher.settings one wins.
                for(int index = 0; index < authorities.length; index++) {
                    String authoritySuffix = authorities[index];
                    for(ProviderInfo providerInfo : packageInfo.providers) {
                        if(providerInfo.authority != null && providerInfo.authority.endsWith(authoritySuffix)) {
                            foundAuthority = true;
                            authority = providerInfo.authority;
                            break;
                        }
                    }

                    if(foundAuthority) {
                        break;
                    }
                }

                if(!foundAuthority) {
                    String[] permissionSuffixes = READ_PERMISSION_SUFFIXES;
                    for(int index = 0; index < permissionSuffixes.length; index++) {
                        String permissionSuffix = permissionSuffixes[index];
                        for(ProviderInfo providerInfo : packageInfo.providers) {
                            if((providerInfo.readPermission != null && providerInfo.readPermission.endsWith(permissionSuffix)) || (providerInfo.writePermission != null && providerInfo.writePermission.endsWith(permissionSuffix))) {
                                authority = providerInfo.authority;
                                foundAuthority = true;
                                break;
                            }
                        }

                        if(foundAuthority) {
                            break;
                        }
                    }
                }
            } catch(Throwable error) {
                // Any error here, such as the package not being found, gives the empty string.
                authority = "";
            }
        }

        return authority;
    }

    /**
     * Queries the whole favorites table of the detected launcher with the given projection,
     * selection and sort order. Returns null if no URI was built or the query threw; otherwise the
     * caller owns the cursor and closes it.
     */
    public static Cursor queryFavorites(Context context, String[] projection, String whereClause, String[] whereValues, String sortBy) {
        Cursor cursor = null;

        Uri uri = buildFavoritesUri(context,-1,true);
        if(null != uri) {
            try {
                cursor = context.getContentResolver().query(uri,projection,whereClause,whereValues,sortBy);
            } catch(Throwable error) {

            }
        }

        return cursor;
    }
}
