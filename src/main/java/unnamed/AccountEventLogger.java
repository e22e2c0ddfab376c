package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.appevents.AppEventsLogger;
import com.qihoo.msdocker.MSDocker;

/**
 * Reports one-time analytics events both to the internal event reporter and to
 * Facebook App Events. Preferences remember which events were already sent.
 */
public class AccountEventLogger {
    
    /**
     * Looks at the accounts inside the container and reports the WhatsApp,
     * Facebook and Gmail account events that have not been sent yet.
     * @param context The current activity or application context
     */
    public static void checkAccountEvents(Context context) {
        // Every failure, including a failed account lookup, is only printed, so callers never see
        // an exception.
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            
            boolean wpEventRecorded = prefs.getBoolean("event_wp_status", false);
            boolean fbEventRecorded = prefs.getBoolean("event_fb_status", false);
            boolean gEventStatus = prefs.getBoolean("event_gmail_status", false);
            
            // Only check if events haven't been recorded yet
            if (!gEventStatus || !fbEventRecorded || !wpEventRecorded) {
                // Check for specific account types
                Account[] mainAccounts = MSDocker.pluginManager().getAccountInfo(-1);
                // One account may match more than one check below, since each test is an
                // independent substring match on the account type.
                for (Account acc : mainAccounts) {

                    if (acc.type.contains("com.whatsapp")) {
                        logWhatsAppEvent(context);
                    }

                    if (acc.type.contains("com.facebook.auth.login")) {
                        logFacebookEvent(context);
                    }

                    if (acc.type.contains("com.google.android.gm")) {
                        logGmailEvent(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs a Facebook account event to analytics
     * @param context The current activity or application context
     */
    public static void logFacebookEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean fbEventRecorded = prefs.getBoolean("event_fb_status", false);
            
            // The flag is written only after both reports return. If either report throws, the
            // flag stays false and the event is retried on a later call.
            if (!fbEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_fb_status");
                AppEventsLogger.newLogger(context).logEvent("event_fb_status");
                
                // Mark this event as recorded
                prefs.edit().putBoolean("event_fb_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs a WhatsApp account event to analytics
     * @param context The current activity or application context
     */
    public static void logWhatsAppEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean wpEventRecorded = prefs.getBoolean("event_wp_status", false);
            
            // Same once-only rule as the Facebook event: report first, then set the flag.
            if (!wpEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_wp_status");
                AppEventsLogger.newLogger(context).logEvent("event_wp_status");
                
                // Mark this event as recorded
                prefs.edit().putBoolean("event_wp_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs a Gmail account event to analytics
     * @param context The current activity or application context
     */
    public static void logGmailEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean gEventRecorded = prefs.getBoolean("event_gmail_status", false);
            
            // Same once-only rule: report first, then set the flag.
            if (!gEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_gmail_status");
                AppEventsLogger.newLogger(context).logEvent("event_gmail_status");
                
                // Mark this event as recorded
                prefs.edit().putBoolean("event_gmail_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs an invite event to analytics
     * @param context The current activity or application context
     */
    public static void logInviteEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean inviteEventRecorded = prefs.getBoolean("event_invite_status", false);
            
            // Same once-only rule: report first, then set the flag.
            if (!inviteEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_invite_status");
                AppEventsLogger.newLogger(context).logEvent("event_invite_status");
                
                // Mark this event as recorded
                prefs.edit().putBoolean("event_invite_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a dresser rate event to analytics
     * @param context The current activity or application context
     */
    public static void logDresserRateEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean rateHomeEventRecorded = prefs.getBoolean("event_dresser_rate_status", false);

            // Same once-only rule: report first, then set the flag.
            if (!rateHomeEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_dresser_rate_status");
                AppEventsLogger.newLogger(context).logEvent("event_dresser_rate_status");

                // Mark this event as recorded
                prefs.edit().putBoolean("event_dresser_rate_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the pop rate event once, with the same report-then-flag rule as the other one-time
     * events.
     */
    public static void logPopRateEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean noticeEventRecorded = prefs.getBoolean("event_pop_rate_status", false);

            if (!noticeEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_pop_rate_status");
                AppEventsLogger.newLogger(context).logEvent("event_pop_rate_status");

                // Mark this event as recorded
                prefs.edit().putBoolean("event_pop_rate_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the dresser invite event once, with the same report-then-flag rule as the other
     * one-time events.
     */
    public static void logDresserInviteEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean inviteHomeEventRecorded = prefs.getBoolean("event_dresser_invite_status", false);

            if (!inviteHomeEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_dresser_invite_status");
                AppEventsLogger.newLogger(context).logEvent("event_dresser_invite_status");

                // Mark this event as recorded
                prefs.edit().putBoolean("event_dresser_invite_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the Facebook follow event once, with the same report-then-flag rule as the other
     * one-time events.
     */
    public static void logFbFollowEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            boolean fbFollowEventRecorded = prefs.getBoolean("event_fb_follow_status", false);

            if (!fbFollowEventRecorded) {
                // Log to both our internal event system and Facebook Analytics
                EventReporter.report("event_fb_follow_status");
                AppEventsLogger.newLogger(context).logEvent("event_fb_follow_status");

                // Mark this event as recorded
                prefs.edit().putBoolean("event_fb_follow_status", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the event once the third call falls within 24 minutes of the
     * oldest of the two previously remembered calls.
     * @param context The current activity or application context
     */
    public static void logThreeTimesEvent(Context context) {
        try {
            SharedPreferences prefs = PrefsHelper.getPrefs("facebook_event");
            // The counter only gates the method. A value of 3 means the event was sent, and every
            // later call does nothing.
            int used = prefs.getInt("event_threetimes_statusTIMES", 0);
            if (Integer.valueOf(used) < 3) {
                Long time1 = prefs.getLong("event_threetimes_statustimeOne", 0);
                Long time2 = prefs.getLong("event_threetimes_statustimeTwo", 0);

                // A stored time of 0 means the slot is empty. The first call fills timeOne and the
                // second fills timeTwo.
                if (time1 == 0) {
                    prefs.edit().putInt("event_threetimes_statusTIMES", 1).commit();
                    prefs.edit().putLong("event_threetimes_statustimeOne", System.currentTimeMillis()).commit();
                } else if (time2 == 0) {
                    prefs.edit().putInt("event_threetimes_statusTIMES", 2).commit();
                    prefs.edit().putLong("event_threetimes_statustimeTwo", System.currentTimeMillis()).commit();
                } else {
                    Long time3 = System.currentTimeMillis();
                    // The window is 24 * 60 * 1000 = 1,440,000 ms, which is 24 minutes. Example:
                    // calls at minutes 0, 5 and 30 give 30 - 0 > 24, so the window slides to (5,
                    // 30). A next call at minute 28 gives 28 - 5 = 23, so the event is reported.
                    if ((time3 - time1) > 24 * 60 * 1000) {
                        // When the window slides, the counter stays at 2 and only the two
                        // timestamps move forward.
                        prefs.edit().putLong("event_threetimes_statustimeOne", time2).commit();
                        prefs.edit().putLong("event_threetimes_statustimeTwo", time3).commit();
                    } else {

                        // Log to both our internal event system and Facebook Analytics
                        EventReporter.report("event_threetimes_status");
                        AppEventsLogger.newLogger(context).logEvent("event_threetimes_status");

                        prefs.edit().putInt("event_threetimes_statusTIMES", 3).commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
