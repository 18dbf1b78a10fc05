/*
 * Keeps every registered activity in one shared static list so all of them can be finished
 * together, as on session timeout.
 */
package com.galvovex.phoneapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AcManager {
    public static List<Activity> activityLists = new ArrayList<>();

    public static void finishAllActivity() {
        for (Activity ac : activityLists)
            ac.finish();
    }


    public static List<Activity> getActivityList() {
        return activityLists;
    }
    
}
