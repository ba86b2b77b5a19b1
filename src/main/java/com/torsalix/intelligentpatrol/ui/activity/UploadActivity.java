/*
 * Builds a patrol report from photos, a message, an optional alarm flag and alarm type, and the
 * application's current point. Chosen image Uri strings are kept in mImageList, which drives the
 * grid through ImageAdapter. Taking photos goes through UploadActivityPermissionsDispatcher, which
 * asks for camera and storage access before choosePhoto runs. On upload, the report and one
 * FileState per image are saved locally with LitePal and returned to the caller in the "data"
 * extra. No network call happens here.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsalix.intelligentpatrol.PatrolApplication;
import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.Dict;
import com.torsalix.intelligentpatrol.http.model.receive.Point;
import com.torsalix.intelligentpatrol.model.FileState;
import com.torsalix.intelligentpatrol.model.ReportModel;
import com.torsalix.intelligentpatrol.ui.adapter.AlarmTypeAdapter;
import com.torsalix.intelligentpatrol.ui.adapter.ImageAdapter;
import com.torsalix.intelligentpatrol.ui.widget.GridViewForScrollView;
import com.torsalix.intelligentpatrol.utils.DictUtils;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;
import com.torsalix.intelligentpatrol.utils.PhotoUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;
import com.torsalix.intelligentpatrol.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation marks the activity for PermissionsDispatcher; the camera and storage requests
 * reach choosePhoto and the two denial handlers through UploadActivityPermissionsDispatcher.
 */
@RuntimePermissions
public class UploadActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.gv_image)
    GridViewForScrollView gvImage;
    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.alarm_switch)
    Switch alarmSwitch;
    @BindView(R.id.ll_alarm_type)
    LinearLayout llAlarmType;
    @BindView(R.id.tv_alarm_type)
    TextView tvAlarmType;

    /**
     * Row indices in the choice dialog match indices in this list, so the dialog's which argument
     * picks the entry directly.
     */
    private List<Dict> mAlarmTypeList;

    private ImageAdapter mAdapter;
    /**
     * Content Uri strings of the chosen images. It is handed to the adapter once, and every later
     * add or remove is followed by notifyDataSetChanged so the grid redraws.
     */
    private ArrayList<String> mImageList;
    /**
     * Also caps how many photos the picker may return: the free slots left, MAX_IMAGE_COUNT minus
     * the current size.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * Result code for the image viewer. Every other result code, including 102 from the photo
     * picker, is treated as a photo result in onActivityResult.
     */
    private static final int REQUEST_BIG_PICTURE = 1234;

    /**
     * Stays null until a type is picked in the dialog, and is stored in the report as it is.
     */
    private String mAlarmTypeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        ButterKnife.bind(this);

        mAlarmTypeList = DictUtils.getAlarmTypeList();
        // Hiding the row keeps showChooseDialog from opening over a null or empty list.
        if (mAlarmTypeList == null || mAlarmTypeList.isEmpty()) {
            llAlarmType.setVisibility(View.GONE);
        }

        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        // Four cells per row after 35dp of spacing. On a 1080px screen where 35dp is 105px, each
        // cell is (1080 - 105) / 4 = 243px.
        int imageWidth = (DisplayUtil.getWindowDisplayMetrics(this).widthPixels - DisplayUtil.dip2px(this, 35.0F)) / 4;
        mAdapter = new ImageAdapter(getApplicationContext(), imageWidth, MAX_IMAGE_COUNT, mImageList);
        gvImage.setAdapter(mAdapter);
        gvImage.setOnItemClickListener(this);
    }

    private void showChooseDialog() {
        new AlertDialog.Builder(this).setAdapter(new AlarmTypeAdapter(this, mAlarmTypeList),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null entry leaves the previous choice, if any, in place.
                        Dict dict = mAlarmTypeList.get(which);
                        if (dict != null) {
                            mAlarmTypeValue = dict.getValue();
                            tvAlarmType.setText(dict.getLabel());
                        }
                    }
                }).show();
    }

    @OnClick({R.id.ll_alarm_type, R.id.ll_switch, R.id.btn_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_alarm_type:
                showChooseDialog();
                break;
            case R.id.ll_switch:
                alarmSwitch.toggle();
                break;
            case R.id.btn_upload:
                // Nothing is sent from here. The report is saved locally and passed back to the
                // starting activity.
                ReportModel reportModel = new ReportModel();
                if (mImageList != null && !mImageList.isEmpty()) {
                    List<FileState> fileStateList = new ArrayList<>();
                    FileState fileState;
                    for (String path : mImageList) {
                        fileState = new FileState(path);
                        // Each FileState is saved before reportModel.save(), so the file rows
                        // exist when the report row records its link to them. UploadListActivity
                        // later finds them by reportmodel_id.
                        fileState.save();
                        fileStateList.add(fileState);
                    }
                    reportModel.setFileStateList(fileStateList);
                }

                // Without a current point, the report carries no point and no latitude or
                // longitude.
                Point point = PatrolApplication.getInstance().getCurrentPoint();
                reportModel.setAlarm(alarmSwitch.isChecked());
                reportModel.setAlarmType(mAlarmTypeValue);
                if (point != null) {
                    reportModel.setPoint(point);
                    reportModel.setLatitude(point.getLatitude());
                    reportModel.setLongitude(point.getLongitude());
                }
                reportModel.setReportContent(etMessage.getText().toString().trim());
                // The save comes before putExtra, so the model that is handed back already has its
                // database id.
                reportModel.save();
                Intent data = new Intent();
                data.putExtra("data", reportModel);
                setResult(RESULT_OK, data);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While there is room for more images, the first cell is the "add photo" button
        if (mImageList.size() < MAX_IMAGE_COUNT && position == 0) {
            UploadActivityPermissionsDispatcher.choosePhotoWithCheck(this);
        } else {
            // In the viewer, position - 1 is passed as the index to remove. The viewer sends it
            // back when an image is deleted.
            String url = mAdapter.getItem(position);
            if (url != null) {
                Intent intent = new Intent(this, ActivityImage.class);
                intent.putExtra("url", url);
                intent.putExtra("position", position - 1);
                startActivityForResult(intent, REQUEST_BIG_PICTURE);
            }
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void choosePhoto() {
        // For example, with 3 images already chosen, the picker may return up to 9 - 3 = 6 more.
        PhotoUtil.choosePhotoWithCamera(this, 102, MAX_IMAGE_COUNT - mImageList.size());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher calls choosePhoto again only when every result is granted. The loop below
        // then shows one toast for each permission that was denied.
        UploadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    noRecordPermission();
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    noExternalStoragePermission();
                }
            }
        }
    }

    /**
     * Runs for a denied camera request or a "never ask again" camera request. It only shows a
     * toast telling the user to enable the camera.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void noRecordPermission() {
        ToastUtil.show(this, getString(R.string.open_camera_permission));
    }

    /**
     * Same as above for the storage permission.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void noExternalStoragePermission() {
        ToastUtil.show(this, getString(R.string.open_sd_permission));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_BIG_PICTURE) {
                // A value of -1 means the viewer closed without a delete, so the list stays
                // unchanged.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    mImageList.remove(position);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // PhotoUtil calls back once per chosen file. The isLast flag marks the final one.
                PhotoUtil.onChoosePhotoResult(requestCode, data, new PhotoUtil.OnChooseCompleteListener() {
                    @Override
                    public void onChooseComplete(int requestCode, String filePath, boolean isLast) {
                        File file = new File(filePath);
                        // Each file is stored as a content Uri string from UriUtils, not as a raw
                        // path.
                        mImageList.add(UriUtils.getUriForFile(UploadActivity.this, file).toString());
                        // The grid redraws once, after the whole batch is added, rather than once
                        // per file.
                        if (isLast) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
