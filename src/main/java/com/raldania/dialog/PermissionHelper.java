/*
 * Asks the user for runtime permissions through a chain of calls: create, then permissions, then
 * optionally setShowRationale, then setCallback, then start. start works out which permissions are
 * still missing. It then reports success at once, shows a FilletDialog explaining the need before
 * the system request, or makes the request directly. The activity must pass the system's
 * permission result to handleRequestResult, and a return from the settings screen to
 * handleActivityResult. Both methods recheck the same stored list instead of reading a grant
 * array. setCallback must come before start, because every path calls the callback.
 */
package com.raldania.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：可先用 FilletDialog 说明原因，再发起系统申请，结果回调 PermissionCallback。
 * 权限组名会展开为组内权限。
 */
public class PermissionHelper {

    /**
     * The helper calls exactly one of these three methods for each check it finishes.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onNeverAsk();
    }

    public static class PermissionOptions {
    }

    /**
     * Passed to the system with each request so the activity can recognise the result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1100;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean showRationale;
    private PermissionOptions options;
    private PermissionCallback callback;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper create(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * Replaces any earlier list. The storage group becomes its read and write permissions, the
     * phone group becomes READ_PHONE_STATE, and any other name is kept as given. So STORAGE plus
     * PHONE gives three entries. Duplicates are kept.
     */
    public PermissionHelper permissions(String... names) {
        permissions.clear();
        for (String name : names) {
            if (Manifest.permission_group.STORAGE.equals(name)) {
                permissions.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            } else if (Manifest.permission_group.PHONE.equals(name)) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                permissions.add(name);
            }
        }
        return this;
    }

    public PermissionHelper setShowRationale(boolean showRationale) {
        this.showRationale = showRationale;
        return this;
    }

    public PermissionHelper setOptions(PermissionOptions options) {
        this.options = options;
        return this;
    }

    public PermissionHelper setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final String[] missing = missingPermissions();
        // With nothing missing, the callback runs synchronously and no dialog or system prompt
        // appears.
        if (missing.length == 0) {
            callback.onGranted();
        } else if (showRationale) {
            new FilletDialog.Builder(activity, R.layout.fillet_dialog)
                    .setMessage("游戏需要存储和电话权限才能正常运行，请允许授权")
                    .setPositiveButton("去授权", 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Requests the array computed before the dialog opened; it is not
                            // rechecked on click.
                            request(missing);
                        }
                    })
                    .setNegativeButton("取消", 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling the explanation reports onDenied, never onNeverAsk.
                            callback.onDenied();
                        }
                    })
                    .create().show();
        } else {
            request(missing);
        }
    }

    private void request(String[] missing) {
        // Only starts the system request; the outcome comes back through the activity, which must
        // then call handleRequestResult.
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    /**
     * 系统申请结果：全部授予回调 onGranted；有权限被拒且不再询问回调 onNeverAsk，否则 onDenied
     */
    public void handleRequestResult() {
        String[] missing = missingPermissions();
        if (missing.length == 0) {
            callback.onGranted();
            return;
        }
        for (String permission : missing) {
            // A denied permission for which no rationale should be shown is treated as
            // never-ask-again. The first such permission ends the loop, so one blocked permission
            // among several reports onNeverAsk.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onNeverAsk();
                return;
            }
        }
        callback.onDenied();
    }

    /**
     * 从设置页返回后重新检查
     */
    public void handleActivityResult() {
        // There is no never-ask check here: any permission still missing reports onDenied.
        if (missingPermissions().length == 0) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Keeps the order of the list built by permissions(), so the system request asks in that
     * order.
     */
    private String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
