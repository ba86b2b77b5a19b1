/*
 * Asks for camera and external-storage permissions before UploadActivity.choosePhoto runs. If both
 * are already held, choosePhoto is called at once. Otherwise a request is made with code 0, and
 * the activity passes the answer to onRequestPermissionsResult.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UploadActivityPermissionsDispatcher {
  private static final int REQUEST_CHOOSEPHOTO = 0;

  private static final String[] PERMISSION_CHOOSEPHOTO = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UploadActivityPermissionsDispatcher() {
  }

  static void choosePhotoWithCheck(UploadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHOOSEPHOTO)) {
      target.choosePhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEPHOTO, REQUEST_CHOOSEPHOTO);
    }
  }

  static void onRequestPermissionsResult(UploadActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHOOSEPHOTO:
      // choosePhoto is retried only if every entry in grantResults is granted. A partial grant
      // does nothing here.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.choosePhoto();
      }
        break;
      default:
        break;
    }
  }
}
