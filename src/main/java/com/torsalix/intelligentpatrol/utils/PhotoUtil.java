/*
 * Starts picking or taking photos and reads the picked files back. choosePhotoWithCamera and
 * onChoosePhotoResult pair up around AllPhotoActivity through the same requestCode. takePhoto
 * returns the path the camera will write to, which the caller must keep until its result arrives.
 */
package com.torsalix.intelligentpatrol.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.activity.AllPhotoActivity;

import java.io.File;

/**
 * 选择图片 / 拍照
 */
public class PhotoUtil {

    public interface OnChooseCompleteListener {
        /**
         * Called once per chosen file; isLast is true for the last one.
         */
        void onChooseComplete(int requestCode, String filePath, boolean isLast);
    }

    /**
     * Opens the gallery (with a camera cell) for a result of at most max images.
     */
    public static void choosePhotoWithCamera(Activity activity, int requestCode, int max) {
        Intent intent = new Intent(activity, AllPhotoActivity.class);
        // These extra keys must match the ones AllPhotoActivity reads.
        intent.putExtra("MAXPLUS", max);
        intent.putExtra("NEED_CAMERA", true);
        intent.putExtra("TITLE", activity.getString(R.string.choose_photo));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads AllPhotoActivity's result: the paths under "IMGLIST", or the single chosen file's Uri.
     */
    public static void onChoosePhotoResult(int requestCode, Intent data, OnChooseCompleteListener listener) {
        // data must not be null, so call this only for a result that carries an Intent.
        String[] paths = data.getStringArrayExtra("IMGLIST");
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                // Three paths give callbacks with isLast false, false, true. An empty array gives
                // no callbacks, and so no isLast at all.
                listener.onChooseComplete(requestCode, paths[i], i == paths.length - 1);
            }
        } else if (data.getData() != null) {
            // getFileForUri reads only the Uri's path, so this names a real file only for file:
            // Uris.
            listener.onChooseComplete(requestCode, UriUtils.getFileForUri(data.getData()).getPath(), true);
        }
    }

    /**
     * Starts the camera writing into a new file of the app's picture folder.
     *
     * @param isFront use the front camera
     * @return the path of the file the photo goes to
     */
    public static String takePhoto(Activity activity, int requestCode, boolean isFront) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = UriUtils.getUriForFile(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full photo to this Uri and its result may carry
        // no data, which is why the path is returned.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (isFront) {
            // This is not a standard MediaStore extra, so a camera app may ignore it and open its
            // default camera.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }
}
