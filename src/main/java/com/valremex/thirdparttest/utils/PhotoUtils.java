package com.valremex.thirdparttest.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes pictures with the camera or picks them from the gallery for an activity, and compresses
 * them before upload. Results come back to the activity: 4098 for the camera, 4097 for the gallery;
 * a missing permission is asked for with 4099 (camera) or 4100 (gallery).
 */
public class PhotoUtils {
    public static final int REQUEST_CODE_PICK = 4097;
    public static final int REQUEST_CODE_CAMERA = 4098;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 4099;
    public static final int REQUEST_CODE_PERMISSION_PICK = 4100;
    private static final String TAG = "PhotoUtils";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private Activity mActivity;
    private File mPicture;

    public PhotoUtils(Activity activity) {
        mActivity = activity;
    }

    public void intentToCamera() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
            return;
        }
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        mPicture = new File(dir, String.format("IMG_%s.jpg", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())));
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mPicture);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void intentToPick() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_PICK);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * The file the last camera capture was written to.
     */
    public File getPicture() {
        return mPicture;
    }

    /**
     * The local path of a picked picture: a file uri's path, the media store's file, or else a
     * copy of the picture in the cache folder.
     */
    public String getImageUrl(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(mActivity.getCacheDir(), "PICK_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e(TAG, "getImageUrl: ", e);
            return "";
        }
        return copy.getAbsolutePath();
    }

    /**
     * Scales each picture to at most MAX_SIDE pixels a side and writes it as JPEG into the cache
     * folder under its own name. A file that can't be decoded is passed on as it is, and a missing
     * one is left out, so each returned path names a file that exists.
     */
    public List<String> CompressPictures(List<String> paths) {
        List<String> result = new ArrayList<>();
        File dir = new File(mActivity.getCacheDir(), "compress");
        dir.mkdirs();
        for (String path : paths) {
            if (!new File(path).exists()) {
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                result.add(path);
                continue;
            }
            File out = new File(dir, new File(path).getName());
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
                result.add(out.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, "CompressPictures: ", e);
                result.add(path);
            } finally {
                bitmap.recycle();
            }
        }
        return result;
    }
}
