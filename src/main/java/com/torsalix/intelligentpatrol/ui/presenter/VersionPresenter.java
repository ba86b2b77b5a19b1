/*
 * Keeps one process-wide presenter that decides whether an app update should be offered. The
 * newest server version is read from a single locally stored Version row and compared with the
 * installed version code. When the stored one is higher, a dialog is shown that opens its download
 * path. The online check first replaces that stored row with the server's answer and then runs the
 * same local check. The local check can therefore also run on its own against whatever the last
 * online check saved.
 */
package com.torsalix.intelligentpatrol.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.VersionReceive;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.model.Version;
import com.torsalix.intelligentpatrol.ui.widget.CustomDialog;
import com.torsalix.intelligentpatrol.utils.ToastUtil;
import com.torsalix.intelligentpatrol.utils.VersionUtil;

import org.litepal.crud.DataSupport;

/**
 * 版本更新: compares the stored server version with the installed one and offers the download.
 */
public class VersionPresenter {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static VersionPresenter sInstance;
    private Context mContext;

    private VersionPresenter(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity;
        // activities are passed per call instead.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances; the context passed
     * after the first call is ignored.
     */
    public static synchronized VersionPresenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VersionPresenter(context);
        }
        return sInstance;
    }

    /**
     * Offers the stored version when it is newer than the installed one.
     *
     * @return true when an update was offered
     */
    public boolean checkUpdate(final Activity activity) {
        // Reads whichever Version row comes first; the online check deletes all rows before
        // saving, so normally there is at most one.
        final Version version = DataSupport.findFirst(Version.class);
        // Only a strictly higher code offers an update: stored 12 against installed 12 returns
        // false, stored 13 against installed 12 goes on to the dialog.
        if (version == null || version.getVersionCode() <= VersionUtil.getVersionCode(mContext)) {
            return false;
        }
        // The dialog is built on the passed Activity rather than mContext, because a dialog needs
        // a window token from an activity.
        new CustomDialog.Builder(activity)
                .setTitle(activity.getString(R.string.new_version, version.getVersionName()))
                .setMessage(version.getRemark())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Hands the download path to whatever app handles ACTION_VIEW for that
                        // URI, typically a browser; the app itself downloads nothing.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(version.getDownloadPath())));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        return true;
    }

    /**
     * Asks the server for its version first, stores it, then checks as above; says so when the
     * app is already the newest.
     */
    public void checkUpdateOnline(final Activity activity) {
        // Posts an empty BaseSend to the update endpoint; the result arrives in one of the two
        // callbacks below.
        HttpClient.getInstance(mContext).doRequestPost(API.CHECK_UPDATE, new BaseSend(), VersionReceive.class,
                new HttpClient.OnRequestListener<VersionReceive>() {
                    @Override
                    public void onRequestSuccess(VersionReceive entity) {
                        // Old rows are removed before the new one is saved, so findFirst in
                        // checkUpdate reads this server answer.
                        DataSupport.deleteAll(Version.class);
                        new Version(entity.getVersionCode(), entity.getVersionName(),
                                entity.getDownloadPath(), entity.getRemark()).save();
                        // checkUpdate returns false both when nothing is stored and when the app
                        // is current, so either case shows the already-newest toast here.
                        if (!checkUpdate(activity)) {
                            ToastUtil.show(mContext, R.string.already_newest);
                        }
                    }

                    @Override
                    public void onRequestFail(String msg) {
                        ToastUtil.show(mContext, R.string.check_update_failed);
                    }
                });
    }
}
