// Stand-in for the DU weather SDK (com.daps.weather.notification): the weather notification
// settings. No weather is fetched, so no notification is ever posted; the settings are only kept.
package com.daps.weather.notification;

import android.content.Context;

public final class DapWeatherNotification {
    private static DapWeatherNotification instance;

    private boolean ongoing;
    private boolean autoCancel;
    private boolean pushTodayTomorrowWeather;
    private boolean pushElevatingTemperature;
    private int notificationStyle;
    private boolean closed;

    private DapWeatherNotification() {
    }

    public static synchronized DapWeatherNotification getInstance(Context context) {
        if (instance == null) {
            instance = new DapWeatherNotification();
        }
        return instance;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setPushTodayTomorrowWeather(boolean push) {
        pushTodayTomorrowWeather = push;
    }

    public void setPushElevatingTemperature(boolean push) {
        pushElevatingTemperature = push;
    }

    public void setNotificationStyle(int style) {
        notificationStyle = style;
    }

    public void setClosedNotification(boolean closed) {
        this.closed = closed;
    }
}
