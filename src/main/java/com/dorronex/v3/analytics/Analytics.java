/*
 * Routes app analytics events through one lazily built dispatcher, which records in private shared
 * preferences whether each event name has been seen before. It then passes the event, its
 * parameter map and that first-time flag to each provider in its list. The static methods all go
 * through getDispatcher, so the context of the first call builds the preferences and providers,
 * and init only forces that creation early.
 */
package com.dorronex.v3.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorronex.v3.analytics.providers.AnalyticsBase;
import com.dorronex.v3.analytics.providers.AnalyticsTracker;
import com.dorronex.v3.analytics.providers.EmailEventProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class Analytics {

    /**
     * Built by the first getDispatcher call and then reused for every later call, whatever context
     * those calls pass.
     */
    private static Dispatcher instance;
    static class Dispatcher{

        SharedPreferences prefs;
        ArrayList<AnalyticsBase> providers;
        public Dispatcher(Context context){
            prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
            providers = new ArrayList<>();
            providers.add(new AnalyticsTracker(context));
            providers.add(new EmailEventProvider());
        }
        public void track(Context c, AnalyticsEvent event){
            // An event with no value still gets an empty map, so providers receive a map rather
            // than null.
            dispatch(c, event, new HashMap<EventParam, Object>());
        }
        public void trackValue(Context c, AnalyticsEvent event, EventParam param, Object value){
            HashMap<EventParam, Object> vals = new HashMap<>();
            vals.put(param, value);
            dispatch(c, event, vals);
        }

        /**
         * The flag is keyed by event.name() and defaults to true, so the first LAUNCH gets
         * first=true and stores false, and every later LAUNCH gets false.
         */
        public void dispatch(Context c, AnalyticsEvent event, HashMap<EventParam, Object> params){

            // remember per event whether it is reported for the first time
            boolean first = prefs.getBoolean(event.name(), true);
            if(first){
                prefs.edit().putBoolean(event.name(), false).apply();
            }
            // Providers run in list order: the tracker first, then the email provider.
            for(AnalyticsBase provider : providers){
                provider.track(c, event, params, first);
            }
        }
    }

    public static void init(Context context){
        getDispatcher(context);
    }

    private static Dispatcher getDispatcher(Context context){
        if(instance == null){
            instance = new Dispatcher(context);
        }
        return instance;
    }
    public static void track(Context c, AnalyticsEvent event){
        getDispatcher(c).track(c,event);
    }

    public static void trackValue(Context c, AnalyticsEvent event, EventParam param, Object value){
        getDispatcher(c).trackValue(c, event, param, value);
    }

    public static void trackWithParams(Context c, AnalyticsEvent event, HashMap<EventParam, Object> params){
        getDispatcher(c).dispatch(c, event, params);
    }

}
