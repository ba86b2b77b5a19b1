/*
 * Shows a fullscreen splash screen while it refreshes the signed-in user and cached reference
 * data, then opens the main screen or the login screen. onCreate starts mRunThread, which posts
 * the requests to the UI thread: login, two dictionary fetches, the site list and the update
 * check. A successful login then starts the contacts fetch. Each HTTP callback sets a volatile
 * flag. The thread spins until a login outcome is known and all five completion flags are true,
 * then waits out the rest of TIME_DELAY before calling jump(). Credentials and the user id are
 * kept through SpUtil, and fetched records are stored locally through LitePal's DataSupport.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.Contacts;
import com.torsalix.intelligentpatrol.http.model.receive.ContactsReceive;
import com.torsalix.intelligentpatrol.http.model.receive.Dict;
import com.torsalix.intelligentpatrol.http.model.receive.DictReceive;
import com.torsalix.intelligentpatrol.http.model.receive.LoginReceive;
import com.torsalix.intelligentpatrol.http.model.receive.Office;
import com.torsalix.intelligentpatrol.http.model.receive.SiteListReceive;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.http.model.receive.VersionReceive;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.http.model.send.ContactsSend;
import com.torsalix.intelligentpatrol.http.model.send.DictSend;
import com.torsalix.intelligentpatrol.http.model.send.LoginSend;
import com.torsalix.intelligentpatrol.model.Version;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.igexin.sdk.PushManager;

import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WelcomeActivity extends Activity {
    /** 延时时间 */
    private static final long TIME_DELAY = 2000L;
    /**
     * Values of mLoginResult; while it is LOGIN_NOT the wait loop keeps running.
     */
    private static final int LOGIN_NOT = 0;
    private static final int LOGIN_FAILED = 1;
    private static final int LOGIN_SUCCESS = 2;

    /**
     * These fields are written by request callbacks and read by mRunThread; volatile makes each
     * write visible to the spinning thread.
     */
    private volatile int mLoginResult = LOGIN_NOT;
    /**
     * Set on every login failure path as well as by the contacts callbacks, because contacts are
     * only requested after a successful login.
     */
    private volatile boolean mContactsComplete;
    /**
     * Set by getDict callbacks for any type other than "upp_alarm_type", which here is
     * "sys_user_type".
     */
    private volatile boolean mGetPositionComplete;
    private volatile boolean mGetAlarmTypeComplete;
    private volatile boolean mCheckUpdateComplete;
    private volatile boolean mGetSiteComplete;
    /**
     * Created in onCreate on the UI thread, so runnables posted through it run on the UI thread.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mHandler = new Handler();
        setContentView(R.layout.activity_welcome);

        // The requests themselves are issued from the UI thread by the first step of this thread.
        mRunThread.start();
    }

    /**
     * Created with the activity instance and started once from onCreate; it does the waiting so
     * the UI thread stays free for the callbacks.
     */
    private Thread mRunThread = new Thread() {

        @Override
        public void run() {
            // The delay is measured from here, so the time spent on requests counts toward
            // TIME_DELAY.
            long startTime = System.currentTimeMillis();

            // This thread does not wait for the runnable to run; it goes straight on to the wait
            // loop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On success, login() also starts getContactsList(), whose flag is part of the
                    // wait condition.
                    login();
                    getDict("upp_alarm_type");
                    getDict("sys_user_type");
                    getSiteList();
                    checkUpdate();
                }
            });

            // The loop body is empty. It ends only when the login result is LOGIN_FAILED or
            // LOGIN_SUCCESS and the contacts, position, alarm type, update and site flags are all
            // true.
            while (mLoginResult == LOGIN_NOT || !mContactsComplete || !mGetPositionComplete
                    || !mGetAlarmTypeComplete || !mCheckUpdateComplete || !mGetSiteComplete) {
            }

            // For example, if the requests finish after 600 ms, leftTime is 2000 - 600 = 1400 and
            // jump() is posted 1400 ms later. If they take 2500 ms, leftTime is -500 and jump()
            // runs at once on this thread.
            long leftTime = TIME_DELAY - (System.currentTimeMillis() - startTime);
            if (leftTime <= 0)
                jump();
            else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jump();
                    }
                }, leftTime);
            }
        }
    };

    /**
     * Only LOGIN_SUCCESS leads to MainActivity. Missing credentials or a failed login lead to
     * LoginActivity. finish() removes the splash screen from the back stack.
     */
    private void jump() {
        if (mLoginResult == LOGIN_SUCCESS) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void login() {
        // A missing key reads as "", which the check below treats as absent.
        final String username = SpUtil.getInstance(this).getString("username", "");
        final String password = SpUtil.getInstance(this).getString("password", "");
        // With no stored credentials no request is sent. The contacts flag is set here too,
        // because the contacts fetch will never start.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            mLoginResult = LOGIN_FAILED;
            mContactsComplete = true;
            return;
        } else {
            LoginSend send = new LoginSend();
            send.setMobile(username);
            send.setPassword(password);
            HttpClient.getInstance(this).doRequestPost(API.LOGIN,
                    send, LoginReceive.class, new HttpClient.OnRequestListener<LoginReceive>() {
                        @Override
                        public void onRequestFail(String message) {
                            mLoginResult = LOGIN_FAILED;
                            mContactsComplete = true;
                        }

                        @Override
                        public void onRequestSuccess(LoginReceive bean) {
                            // A null response takes the same path as a failed request, so the wait
                            // loop is still released.
                            if (bean == null) {
                                onRequestFail("");
                                return;
                            }

                            // The user id becomes the push alias and is stored under "user_id",
                            // which getContactsList reads for its request.
                            String userId = bean.getUser().getId();
                            PushManager.getInstance().bindAlias(getApplicationContext(), userId);
                            SpUtil.getInstance(WelcomeActivity.this).putString("user_id",
                                    userId);
                            SpUtil.getInstance(WelcomeActivity.this)
                                    .putString("username", username);
                            SpUtil.getInstance(WelcomeActivity.this)
                                    .putString("password", password);

                            // Only one User row is kept: earlier rows are deleted before the new
                            // one is saved.
                            if (DataSupport.isExist(User.class))
                                DataSupport.deleteAll(User.class);
                            bean.getUser().save();

                            // The contacts request starts before the result is set to success, but
                            // the loop also waits for mContactsComplete, so it cannot end before
                            // contacts are handled.
                            getContactsList();
                            mLoginResult = LOGIN_SUCCESS;
                        }
                    });
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Posts an empty BaseSend to API.CHECK_UPDATE. On success it replaces any stored Version
        // row with one built from the response.
        HttpClient.getInstance(this).doRequestPost(API.CHECK_UPDATE,
                new BaseSend(), VersionReceive.class,
                new HttpClient.OnRequestListener<VersionReceive>() {
                    @Override
                    public void onRequestFail(String message) {
                        mCheckUpdateComplete = true;
                    }

                    @Override
                    public void onRequestSuccess(VersionReceive bean) {
                        if (DataSupport.isExist(Version.class))
                            DataSupport.deleteAll(Version.class);

                        // The flag is set before the new row is saved, so the wait loop can end
                        // while the save is still in progress.
                        mCheckUpdateComplete = true;
                        new Version(bean.getVersionCode(), bean.getVersionName(),
                                bean.getDownloadPath(), bean.getRemark()).save();
                    }
                });
    }

    /**
     * 获取人员列表
     */
    private void getContactsList() {
        // Clears stored contacts before the request, so a failed request leaves the Contacts table
        // empty.
        if (DataSupport.isExist(Contacts.class))
            DataSupport.deleteAll(Contacts.class);

        ContactsSend send = new ContactsSend();
        // Reads the "user_id" that login stored just before this call.
        send.setUserId(SpUtil.getInstance(this).getString("user_id", ""));
        // The duty time sent is the current time in milliseconds.
        send.setDutyTime(System.currentTimeMillis());
        HttpClient.getInstance(this).doRequestPost(API.CONTACTS,
                send, ContactsReceive.class, new HttpClient.OnRequestListener<ContactsReceive>() {
                    @Override
                    public void onRequestFail(String message) {
                        mContactsComplete = true;
                    }

                    @Override
                    public void onRequestSuccess(ContactsReceive bean) {
                        mContactsComplete = true;

                        // Marks each contact in the duty list with setDuty(true) and saves them.
                        // The full list is then saved as received, without touching its duty
                        // flags.
                        List<Contacts> dutyList = bean.getDutyContactsList();
                        if (dutyList != null) {
                            Iterator<Contacts> iterator = dutyList.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().setDuty(true);
                            }
                            DataSupport.saveAll(dutyList);
                        }

                        List<Contacts> allList = bean.getContactsList();
                        DataSupport.saveAll(allList);
                    }
                });
    }

    /**
     * 获取站点
     */
    private void getSiteList() {
        // Clears stored sites before the request, so on failure the Office table stays empty.
        if (DataSupport.isExist(Office.class))
            DataSupport.deleteAll(Office.class);

        HttpClient.getInstance(this).doRequestPost(API.GET_SITE_LIST,
                new BaseSend(), SiteListReceive.class, new HttpClient.OnRequestListener<SiteListReceive>() {
                    @Override
                    public void onRequestFail(String message) {
                        mGetSiteComplete = true;
                    }

                    @Override
                    public void onRequestSuccess(SiteListReceive bean) {
                        mGetSiteComplete = true;
                        List<Office> list = bean.getSiteList();
                        if (list != null) {
                            Iterator<Office> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                Office item = iterator.next();
                                // LitePal manages the id column as its own key, so the server's id
                                // is copied into officeId to keep it after saving.
                                item.setOfficeId(item.getId());
                            }
                            DataSupport.saveAll(list);
                        }
                    }
                });
    }

    /**
     * 获取字典
     *
     * @param type 字典类型
     */
    private void getDict(final String type) {
        // The type decides which flag the callbacks set: "upp_alarm_type" sets the alarm-type
        // flag, and any other type sets the position flag.
        HttpClient.getInstance(this).doRequestPost(API.GET_DICT,
                new DictSend(type), DictReceive.class,
                new HttpClient.OnRequestListener<DictReceive>() {
                    @Override
                    public void onRequestFail(String message) {
                        if ("upp_alarm_type".equals(type))
                            mGetAlarmTypeComplete = true;
                        else
                            mGetPositionComplete = true;
                    }

                    @Override
                    public void onRequestSuccess(DictReceive bean) {
                        if ("upp_alarm_type".equals(type))
                            mGetAlarmTypeComplete = true;
                        else
                            mGetPositionComplete = true;

                        // A null or empty list returns early and keeps the rows already stored for
                        // this type.
                        List<Dict> list = bean.getDictlist();
                        if (list == null || list.isEmpty())
                            return;
                        // Only rows of this type are deleted. Each new item is tagged with the
                        // type before saving, so the two dictionaries share one table.
                        if (DataSupport.isExist(Dict.class))
                            DataSupport.deleteAll(Dict.class, "type = ?", type);
                        Iterator<Dict> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Dict item = iterator.next();
                            item.setType(type);
                            item.save();
                        }
                    }
                });
    }

    /**
     * The back key is ignored while the splash screen is up.
     */
    @Override
    public void onBackPressed() {
    }
}
