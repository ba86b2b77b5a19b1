/*
 * Lists locally saved reports that are not yet done and lets the user retry failed ones or delete
 * them. A retry marks the report as in progress, uploads each image not yet uploaded, then sends
 * the report with the returned URLs through ReportManager. Every status change (in progress,
 * failed, done) is saved with LitePal, and refresh reloads the list from the database. The list
 * also reloads on resume and when a ReportEvent arrives on the EventBus.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.ReportManager;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.receive.UploadReceive;
import com.torsalix.intelligentpatrol.model.FileState;
import com.torsalix.intelligentpatrol.model.ReportModel;
import com.torsalix.intelligentpatrol.model.event.AlarmEvent;
import com.torsalix.intelligentpatrol.model.event.ReportEvent;
import com.torsalix.intelligentpatrol.ui.adapter.UploadAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UploadListActivity extends BaseActivity implements UploadAdapter.ReportListener {

    @BindView(R.id.list_view)
    ListView listView;

    private UploadAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_list);
        // The activity is registered here so ReportEvent reaches onEventMainThread, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        mAdapter = new UploadAdapter(this);
        mAdapter.setReportListener(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows reports saved while another screen was open.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The query returns reports without their files, so each report's FileState rows are looked up
     * by reportmodel_id and attached before the adapter gets the list.
     */
    private void refresh() {
        // Report status: 0 = reporting, 1 = failed, 2 = done
        List<ReportModel> list = DataSupport.where(
                "reportStatus != ?", String.valueOf(2)).find(ReportModel.class);
        // A null result leaves the adapter showing its previous data.
        if (list != null) {
            List<FileState> fileStateList;
            for (ReportModel model : list) {
                fileStateList = DataSupport.where(
                        "reportmodel_id = ?", String.valueOf(model.getId())).find(FileState.class);
                model.setFileStateList(fileStateList);
            }
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reportAgain(ReportModel model) {
        // Only failed reports (status 1) are retried. A report in progress (status 0) is ignored,
        // so a second tap does not start a second upload.
        if (model != null && 1 == model.getReportStatus()) {
            report(model);
        }
    }

    @Override
    public void reportCancel(ReportModel model) {
        if (model != null) {
            // Only the ReportModel row is deleted here. The refresh then drops it from the list.
            DataSupport.delete(ReportModel.class, model.getId());
            refresh();
        }
    }

    /**
     * EventBus calls this on the main thread, so refresh can touch the adapter directly.
     */
    public void onEventMainThread(ReportEvent e) {
        refresh();
    }

    /**
     * Each retried report keeps its own model, file list and upload count, so reports retried
     * while another one is still uploading do not mix.
     */
    private void report(ReportModel model) {
        if (model == null) {
            return;
        }
        List<FileState> fileStateList = model.getFileStateList();
        // The in-progress status is saved and shown before any upload starts.
        model.setReportStatus(0);
        model.saveOrUpdate("id = ?", String.valueOf(model.getId()));
        refresh();
        if (fileStateList != null && !fileStateList.isEmpty()) {
            List<String> filePathList = new ArrayList<>();
            List<Integer> positionList = new ArrayList<>();
            // The original indices are kept for later. For example, with three files where only
            // the second is uploaded, the paths of files 0 and 2 are collected, positionList is
            // [0, 2], and the image count is 2.
            for (int i = 0; i < fileStateList.size(); i++) {
                FileState fileState = fileStateList.get(i);
                if (!fileState.isUploaded()) {
                    filePathList.add(fileState.getFilePath());
                    positionList.add(i);
                }
            }
            // Every file is already uploaded, so the report goes straight to sending.
            if (filePathList.isEmpty()) {
                report(model, fileStateList);
            } else {
                // The counter goes up on success and on failure alike. report(model, fileStateList)
                // runs once every upload of this report has answered.
                int[] uploadedCount = {0};
                int filePathCount = filePathList.size();
                for (int i = 0; i < filePathCount; i++) {
                    uploadPicture(model, fileStateList, uploadedCount, filePathList.get(i), positionList.get(i), filePathCount);
                }
            }
        } else {
            // A report with no images is sent with an empty URL list.
            report(model, fileStateList);
        }
    }

    private void uploadPicture(final ReportModel model, final List<FileState> fileStateList, final int[] uploadedCount,
                               final String imagePath, final int position, final int imageCount) {
        if (imagePath == null || TextUtils.isEmpty(imagePath)) {
            return;
        }

        // imagePath is parsed as a URI and turned into a File for the upload request.
        File file = new File(URI.create(imagePath));
        HttpClient.getInstance(this).uploadFileRequest(file, new HttpClient.OnRequestListener<UploadReceive>() {
            @Override
            public void onRequestFail(String msg) {
                uploadedCount[0]++;
                FileState fileState = new FileState();
                fileState.setFilePath(imagePath);
                fileState.setUploaded(false);
                // The answer replaces the entry at its original index. Results land in the right
                // slot whatever order the uploads finish in.
                fileStateList.set(position, fileState);
                if (uploadedCount[0] >= imageCount) {
                    report(model, fileStateList);
                }
            }

            @Override
            public void onRequestSuccess(UploadReceive entity) {
                uploadedCount[0]++;
                FileState fileState = new FileState();
                fileState.setFilePath(imagePath);
                fileState.setUploaded(true);
                fileState.setUrl(entity.getUrl());
                // A successful upload stores the server URL, which report(model, fileStateList)
                // collects.
                fileStateList.set(position, fileState);
                if (uploadedCount[0] >= imageCount) {
                    report(model, fileStateList);
                }
            }
        });
    }

    /**
     * Sends the report only when every file has a URL. Otherwise it marks the report failed so
     * reportAgain can retry it.
     */
    private void report(final ReportModel model, List<FileState> fileStateList) {
        List<String> urlList = new ArrayList<>();
        if (fileStateList != null && !fileStateList.isEmpty()) {
            for (FileState fileState : fileStateList) {
                if (fileState.isUploaded()) {
                    urlList.add(fileState.getUrl());
                    // With LitePal's saveOrUpdate, the row for this path that is still stored as
                    // not uploaded is updated. If no such row exists, a new row is inserted.
                    fileState.saveOrUpdate("filePath = ? and isuploaded == ?",
                            fileState.getFilePath(), "0");
                }
            }
            int fileCount = fileStateList.size();
            model.setFileStateList(fileStateList);
            // For example, with 3 files and 2 URLs, 2 < 3, so the report is marked failed and is
            // not sent.
            if (urlList.size() < fileCount) {
                model.setReportStatus(1);
                model.saveOrUpdate("id = ?", String.valueOf(model.getId()));
                refresh();
                return;
            } else {
                model.saveOrUpdate("id = ?", String.valueOf(model.getId()));
            }
        }
        // urlList is empty when the report has no files.
        ReportManager.reportAlarm(this, urlList, model.getReportContent(),
                model.getPoint(), model.isAlarm(),
                model.getAlarmType(), new HttpClient.OnRequestListener<BaseReceive>() {
                    @Override
                    public void onRequestFail(String msg) {
                        model.setReportStatus(1);
                        model.saveOrUpdate("id = ?", String.valueOf(model.getId()));
                        refresh();
                    }

                    @Override
                    public void onRequestSuccess(BaseReceive entity) {
                        // An AlarmEvent is posted only for reports that were flagged as alarms.
                        if (model.isAlarm()) {
                            EventBus.getDefault().post(new AlarmEvent());
                        }
                        // Status 2 excludes the report from the refresh query, so it leaves the
                        // list.
                        model.setReportStatus(2);
                        model.saveOrUpdate("id = ?", String.valueOf(model.getId()));
                        refresh();
                    }
                });
    }
}
