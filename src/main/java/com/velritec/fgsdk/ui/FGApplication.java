/*
 * Application base that starts X5 core setup when the process is created, with callbacks that only
 * log. It then uses reflection to mark ActivityThread's hidden-API warning as already shown, and
 * finally calls the subclass's initTPParams.
 */
package com.velritec.fgsdk.ui;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initTencentX5();

        // Each reflective step sits in its own try, so a failure in one is logged and does not
        // stop the other or initTPParams.
        closeAndroidPDialog();
        
        initTPParams();
    }

    protected abstract void initTPParams();

	@SuppressWarnings("rawtypes")
    private void closeAndroidPDialog(){
        try {
            // Only looks up the PackageParser$Package constructor and makes it accessible; nothing
            // is constructed.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // invoke takes null because currentActivityThread is static; it returns this process's
            // ActivityThread.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting this field to true makes the runtime treat its hidden-API warning dialog as
            // already shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initTencentX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {

                Log.d("onCoreInitFinished", "finish");
            }

            @Override
            public void onViewInitFinished(boolean isSuccess) {
                Log.d("onViewInitFinished", " onViewInitFinished is " + isSuccess);
            }
        };
        // Nothing waits for these callbacks, so initTPParams runs whether or not X5 setup has
        // finished.
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

}
