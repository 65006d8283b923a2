package com.valremex.thirdparttest.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.valremex.thirdparttest.common.model.ProjectConfig;

/**
 * Project checks and the picture source dialogs.
 */
public class Utils {
    private static final String HAI_TANG = "海棠";
    private static final String QING_DAO = "青岛";

    /**
     * Whether the stored project is a HaiTang one (sign in and out, chained departments).
     */
    public static boolean isHaiTangNew(Context context) {
        return projectNameContains(context, HAI_TANG);
    }

    /**
     * Whether the stored project is the QingDao one (kilometre photos from the camera only).
     */
    public static boolean isQingDao(Context context) {
        return projectNameContains(context, QING_DAO);
    }

    private static boolean projectNameContains(Context context, String word) {
        if (context == null) {
            return false;
        }
        ProjectConfig config = new PreferHelper(context).getProjectConfig();
        return config != null && config.getName() != null && config.getName().contains(word);
    }

    /**
     * Offers the camera and the gallery.
     */
    public static void showDialog(Context context, final PhotoUtils photoUtils) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            photoUtils.intentToCamera();
                        } else {
                            photoUtils.intentToPick();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Offers the camera alone.
     */
    public static void showDialogOnlyOne(Context context, final PhotoUtils photoUtils) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        photoUtils.intentToCamera();
                    }
                })
                .create()
                .show();
    }

    /**
     * Records an uploaded picture's address in the log that goes with crash reports.
     */
    public static void LogPictureAddres(Context context, String address) {
        Log.d("Picture", "upload: " + address);
        BuglyLog.i("Picture", address);
    }
}
