package com.qihoo.magic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dralerio.droidplugin.PluginApplication;

import java.util.Locale;

import unnamed.MultipleAdManager;
import unnamed.PrefsHelper;
import unnamed.ShareImageHelper;

/**
 * The app's Application: the plug-in core's start, then the ad manager that every ad call needs,
 * the receiver of the screen and copy events that the manifest can't declare, and the share image.
 */
public class DockerApplication extends PluginApplication {

    /**
     * Message 999 is posted 10 s after the main screen is destroyed and removed when it opens
     * again; if it runs, the app's process ends.
     */
    public static final Handler exitHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                Process.killProcess(Process.myPid());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MultipleAdManager.init(this);
        new CoreProcessReceiver().registerActions(this);
        // The image that both share screens send.
        ShareImageHelper.copyShareImage(this);
    }

    /**
     * Applies the language that LanguageActivity saved ("lan_kind", default "Auto") to the
     * resources of the given context.
     */
    public static void applySavedLanguage(Context context) {
        String kind = PrefsHelper.getPreferences("lan_kind").getString("lan_kind", "Auto");
        Locale locale = LanguageActivity.languageLocales.get(kind);
        if (locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
