/*
 * Loads key/value settings from the asset fgsdkconf.ini into a Properties object and answers
 * lookups from it.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class LibReadConfFile {

    private static LibReadConfFile instance = null;
    private Properties properties;

    private LibReadConfFile (){}

    private LibReadConfFile (Activity context) {
        properties = new Properties();
        // A failed read is only printed, which leaves an empty Properties, so every lookup falls
        // back to null or the given default.
        try {
            InputStream conf = context.getResources().getAssets().open("fgsdkconf.ini");
            BufferedReader br = new BufferedReader(new InputStreamReader(conf));
            properties.load(br);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new instance and reads the file again; instance holds only the latest
     * one.
     */
    public static synchronized LibReadConfFile getInstance(final Activity context){

        instance = ReadHolder.getConfInstance(context);

        return instance;
    }

    public String get (String key) {
        // properties is null only for an instance made by the no-argument constructor.
        if (properties == null) {
            return null;
        }

        return properties.getProperty(key, null);
    }

    public String get (String key, String defVal) {
        if (properties == null) {
            // In that case null is returned even when a default is given.
            return null;
        }

        return properties.getProperty(key, defVal);
    }

    private static final class ReadHolder {
        private static LibReadConfFile getConfInstance(final Activity context){
            return new LibReadConfFile (context);
        }
    }
}
