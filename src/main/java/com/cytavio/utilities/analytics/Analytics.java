/*
 * Sends game events to Firebase Analytics and exceptions to Crashlytics. Click and screen events
 * take the same form: a prefixed item name plus the user's country from GameApplication. Clicks
 * are logged as SELECT_ITEM and screen views as VIEW_ITEM. Exception reports also carry the device
 * name and Android ID from the device-information helpers.
 */
package com.cytavio.utilities.analytics;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.cytavio.BustNut.GameApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Analytics
{

    private static final String CLICK_EVENT = "CLICK_EVENT";
    private static final String SCREEN_EVENT = "SCREEN_EVENT";

    public static void logClickEvent(FirebaseAnalytics firebaseAnalytics, String eventItem)
    {
        Bundle params = new Bundle();
        // The prefix and the caller's text are joined with a colon, so "play" becomes
        // "CLICK_EVENT:play" and clicks can be told apart from screen events by name.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("%s:%s", CLICK_EVENT, eventItem));
        params.putString(FirebaseAnalytics.Param.LOCATION, GameApplication.getUserCountry());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, params);
    }

    public static void logScreenEvent(FirebaseAnalytics firebaseAnalytics, String screenItem)
    {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("%s:%s", SCREEN_EVENT, screenItem));
        params.putString(FirebaseAnalytics.Param.LOCATION, GameApplication.getUserCountry());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    public static void logExceptionEvent(Activity activity, Exception e)
    {
        // Collection is switched on at every call, before the user ID, keys and log line are set.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setUserId(getAndroidId(activity));
        // The custom keys and the log line are set before recordException, so this report carries
        // them.
        FirebaseCrashlytics.getInstance().setCustomKey("DEVICE_NAME", getDeviceName());
        FirebaseCrashlytics.getInstance().setCustomKey("ANDROID_ID", getAndroidId(activity));
        // The log line prefers the cause's message, so a wrapped exception logs the inner message;
        // without a cause the exception's own message is used.
        Throwable cause = e.getCause();
        FirebaseCrashlytics.getInstance().log(cause != null ? cause.getMessage() : e.getMessage());
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /*
     * Device information
     */

    public static String getAndroidId(Activity activity)
    {
        // Read through the activity's content resolver from the secure settings table;
        // logExceptionEvent calls this twice, once for the user ID and once for a custom key.
        String android_id =
                Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    public static String getDeviceName()
    {
        // Both parts are upper-cased so the prefix check ignores case: manufacturer "MAKER" with
        // model "Maker X1" returns "MAKER X1", while model "X1" gives "MAKER X1" by joining the
        // two.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String model = Build.MODEL.toUpperCase();
        if (model.startsWith(manufacturer))
        {
            return model;
        }
        else
        {
            return manufacturer + " " + model;
        }
    }

}
