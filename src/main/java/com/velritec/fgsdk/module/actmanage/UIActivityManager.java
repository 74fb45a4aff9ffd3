/*
 * Keeps a static registry of activities, one per class, keyed by the class's full name. put
 * creates the map on first use, so get, getHead and removeItem return null or false before then.
 */
package com.velritec.fgsdk.module.actmanage;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UIActivityManager {
    private static Map<String, Activity> manager;

    public static Activity get( String key){
        if ( manager == null){
            return null;
        }
        return  manager.get(key);
    }

    /**
     * LinkedHashMap keeps insertion order, so this returns the earliest-put class still present.
     * Putting a class again keeps its original place.
     */
    public static Activity getHead(){
        if ( manager == null || manager.isEmpty()){
            return null;
        }
        Iterator<Map.Entry<String, Activity>> iterator = manager.entrySet().iterator();
        return iterator.next().getValue();
    }

    public static void put(Activity activity){
        if ( manager == null){
            manager = new LinkedHashMap<>();
        }
        manager.put(activity.getClass().getName(),activity);
    }

    public static boolean removeItem(String key){
        if(manager != null && manager.remove(key) != null){
            return true;
        }
        return false;
    }
}
