/*
 * Lets the user pick images from the device gallery, or take a new photo, and returns the chosen
 * paths to the caller. The caller's MAXPLUS, NEED_CAMERA and TITLE options come in through the
 * intent. Once read permission is confirmed, the gallery is read on a background executor and the
 * results are handed to RollListAdapter on the main thread. With MAXPLUS of 1, a tap or a new
 * photo finishes at once with a file Uri as the result data. Otherwise taps toggle selection,
 * SelectCountEvent updates the counter text, and the option button returns the paths under
 * "IMGLIST".
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.model.RollImage;
import com.torsalix.intelligentpatrol.model.event.SelectCountEvent;
import com.torsalix.intelligentpatrol.ui.adapter.RollListAdapter;
import com.torsalix.intelligentpatrol.utils.AsyncExecut;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;
import com.torsalix.intelligentpatrol.utils.PhotoUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;
import com.torsalix.intelligentpatrol.utils.UriUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部图片
 */
public class AllPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.gv_roll)
    GridView gv_roll;

    private String title;
    /**
     * Highest number of images to pick. It stays 0 when the caller sends no MAXPLUS extra, and a
     * value of 1 switches every tap to single-choice mode.
     */
    private int maxPlus;
    /**
     * When true, the grid's first cell is the camera entry, so position 0 opens the camera instead
     * of selecting an image.
     */
    private boolean needCamera;

    private RollListAdapter addAdapter;

    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int REFRESH = 0;

    private Handler handler;

    @BindView(R.id.tv_option)
    TextView tvOption;
    /**
     * Path returned by PhotoUtil.takePhoto, kept until the camera result arrives so
     * handleCameraPhoto knows which file was written.
     */
    private String mCurrentPhotoPath;

    /**
     * Number of selected images last reported through SelectCountEvent. It starts at 0, so the
     * button first shows 0 next to maxPlus.
     */
    private int selectCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered before the views are built so selection-count events reach setOptionText; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent.hasExtra("MAXPLUS")) {
            maxPlus = intent.getIntExtra("MAXPLUS", 0);
        }
        if (intent.hasExtra("NEED_CAMERA")) {
            needCamera = intent.getBooleanExtra("NEED_CAMERA", false);
        }
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
        }
        if (title == null || title.isEmpty()) {
            title = getString(R.string.camera_roll);
        }
        setContentView(R.layout.activity_all_photo);
        ButterKnife.bind(this);
        // Cell size for a four-column grid: the screen width less 35dp, divided by 4 with integer
        // division. For a 1080 px wide screen where 35dp converts to 105 px, this gives (1080 -
        // 105) / 4 = 243 px.
        int width = (DisplayUtil.getWindowDisplayMetrics(this).widthPixels - DisplayUtil.dip2px(this, 35)) / 4;
        addAdapter = new RollListAdapter(getApplicationContext(), width, maxPlus, needCamera);
        gv_roll.setAdapter(addAdapter);
        gv_roll.setOnItemClickListener(this);
        // Bound to the main looper so the adapter is refreshed on the UI thread. Every message,
        // whatever its what value, triggers notifyDataSetChanged.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                addAdapter.notifyDataSetChanged();
            }
        };
        setOptionText();
        loadPhotoAlbumWithCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * On Android 6.0 and newer, the gallery is read only once READ_EXTERNAL_STORAGE is granted;
     * older versions load it directly. When the permission is missing, the code either shows a
     * confirm dialog first (when shouldShowRequestPermissionRationale is false) or requests it
     * straight away. In both cases loading then continues in onRequestPermissionsResult.
     */
    private void loadPhotoAlbumWithCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Tapping cancel only closes the dialog, so no request is made and the grid
                    // stays empty.
                    showMessageOKCancel("需要允许访问您设备上的照片、媒体内容和文件",
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                    return;
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            } else {
                loadPhotoAlbum();
            }
        } else {
            loadPhotoAlbum();
        }
    }


    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, okListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked because this request code asks for the single
            // READ_EXTERNAL_STORAGE permission.
            case REQUEST_CODE_ASK_PERMISSIONS:
                // 请求被中断时结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadPhotoAlbum();
                } else {
                    ToastUtil.show(this,"需要允许访问您设备上的照片、媒体内容和文件");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void onEventMainThread(SelectCountEvent selectCountEvent) {
        selectCount = selectCountEvent.getSelectCount();
        setOptionText();
    }

    private void setOptionText() {
        tvOption.setText(getString(R.string.save_select_image, selectCount, maxPlus));
    }

    private void loadPhotoAlbum() {
        AsyncExecut.getAsyncExecut().getmExeCutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Newest images come first by DATE_ADDED. A null projection returns every column,
                // and the loop reads column 0 as the id and column 1 as the file path by position.
                Cursor galleryCursor = MediaStore.Images.Media.query(getApplicationContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor leaves the grid empty and posts nothing to the handler.
                if (galleryCursor != null) {
                    // Collected here and handed to the adapter on the main thread, where the grid
                    // reads it.
                    final List<RollImage> images = new ArrayList<>();
                    int count = galleryCursor.getCount();
                    for (int i = 0; i < count; i++) {
                        galleryCursor.moveToPosition(i);
                        String imgPath = galleryCursor.getString(1);
                        File img = new File(imgPath);
                        // Rows whose file is missing or has zero bytes are skipped, so stale
                        // media-store entries never reach the grid.
                        if (img.exists() && img.length() > 0) {
                            RollImage rollImage = new RollImage(galleryCursor.getInt(0), imgPath);
                            images.add(rollImage);
                        }
                    }
                    galleryCursor.close();
                    // The post and the REFRESH message go to the same main-looper queue in that
                    // order, so all images are added before notifyDataSetChanged runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (RollImage image : images) {
                                addAdapter.addImg(image);
                            }
                        }
                    });
                    handler.sendEmptyMessage(REFRESH);
                }
            }
        });
    }

    /**
     * Returns the selected paths through resBack. With nothing selected, it shows a dialog whose
     * button only dismisses it, and the activity stays open.
     */
    private void select() {
        String[] imgStr = addAdapter.getSelectImgs();
        if (imgStr != null && imgStr.length > 0) {//传回数据
            resBack(imgStr);
        } else {
            AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
            customBuilder
                    .setMessage(getString(R.string.no_img_anymore))
                    .setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    /**
     * Runs after the camera returns RESULT_OK and does nothing if no path was recorded.
     * Single-choice callers get a Uri and others a one-element IMGLIST array, the same two result
     * shapes used for gallery taps.
     */
    private void handleCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            // 通知媒体库扫描新拍的照片
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mCurrentPhotoPath);
            Uri contentUri = UriUtils.getUriForFile(this, f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            if (maxPlus == 1) {
                onSingleChooseComplete(mCurrentPhotoPath);
            } else {
                String[] resPath = new String[]{mCurrentPhotoPath};
                resBack(resPath);
            }
        }
    }

    /**
     * Multi-choice result: the paths travel as a String array under "IMGLIST" with RESULT_OK, then
     * the activity closes.
     */
    private void resBack(String[] resPath) {
        Intent intentRes = new Intent();
        intentRes.putExtra("IMGLIST", resPath);
        setResult(RESULT_OK, intentRes);
        finish();
    }

    /**
     * Single-choice result: the file's Uri from UriUtils is set as the intent data. If the path is
     * missing or is a directory, nothing is set and the activity stays open.
     */
    private void onSingleChooseComplete(String filePath) {
        File f = new File(filePath);
        if (f.exists() && !f.isDirectory()) {
            Intent intent = new Intent();
            intent.setData(UriUtils.getUriForFile(this, f));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is stored now and read in handleCameraPhoto once the camera returns to
        // onActivityResult under ACTION_TAKE_PHOTO.
        if (needCamera && position == 0) {
            mCurrentPhotoPath = PhotoUtil.takePhoto(this, ACTION_TAKE_PHOTO, false);
        } else {
            if (maxPlus == 1) {
                RollImage rollImage = addAdapter.getItem(position);
                String filePath = rollImage.getImgPath();
                onSingleChooseComplete(filePath);
            } else {
                // In multi-choice mode the adapter toggles the tapped cell itself; the result is
                // sent only when the option button is pressed.
                addAdapter.selectItem(view, position);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_TAKE_PHOTO:
                // A cancelled camera leaves the picker open, and the recorded path goes unused.
                if (resultCode == RESULT_OK) {
                    handleCameraPhoto();
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_option)
    public void onViewClicked() {
        select();
    }
}
