/*
 * Base for the app's screens: it makes the status bar transparent where possible, fixes the title
 * bar padding once, and drives a shared loading dialog. The showLoading variants and
 * dismissLoading only set fields and post a message. The handler builds the dialog on first use
 * and shows or hides it in the order the calls were made. titleBar is looked up in onResume, after
 * the subclass's onCreate has set its layout. setTitle therefore reaches the title bar only from
 * then on, and only when the layout has an R.id.title_bar view.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.widget.CommonTitleBar;
import com.torsalix.intelligentpatrol.utils.StatusBarUtil;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity{

    /** 默认是支持可取消的 */
    private boolean isCancelable = true;
    /** 进度条对话框取消时的监听 */
    private DialogInterface.OnCancelListener listener;
    /** 显示进度条对话框 */
    private Dialog dialogLoading;

    /** 沉浸式栏是否显示 */
    private boolean isShowPadding;
    /** 是否初始化Padding */
    private boolean isInitPadding;

    /** 头部标题栏 */
    private CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records whether the transparent status bar took effect; handleStatusBarPadding reads it
        // to decide whether the title bar keeps its top padding.
        isShowPadding = StatusBarUtil.setActivityStatusBarTransparency(this);

    }

    private void initLoadingDialog() {
        // 初始化相应的对话框
        View viewcontent = LayoutInflater.from(this).inflate(R.layout.dialog_loading_proess, null);
        dialogLoading = new Dialog(this, R.style.CustomDialogStyle);
        dialogLoading.setContentView(viewcontent);
        // 去掉背景变暗
        dialogLoading.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogLoading.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        handleStatusBarPadding();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 处理沉浸式栏的padding
     */
    private void handleStatusBarPadding() {
        // Runs once per activity, on the first onResume. When the status bar is not transparent,
        // the title bar's top padding is set to 0 while left, right and bottom are kept.
        if (!isInitPadding) {
            isInitPadding = true;
            if (!isShowPadding && titleBar != null) {
                titleBar.setPadding(titleBar.getPaddingLeft(), 0, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
    }

    /**
     * 显示進度条对话框(默认可以被取消)
     */
    public void showLoading() {
        // The flags are stored before the message is sent, and they take effect only if the dialog
        // is not already showing when the handler runs.
        isCancelable = true;
        listener = null;
        handler.sendEmptyMessage(0);
    }

    /**
     * 显示進度条对话框(默认可以被取消)
     */
    public void showLoading(DialogInterface.OnCancelListener listener) {
        isCancelable = true;
        this.listener = listener;
        handler.sendEmptyMessage(0);
    }

    /**
     * 显示進度条对话框
     *
     * @param isCancelable 是否可取消
     */
    public void showLoading(boolean isCancelable) {
        this.isCancelable = isCancelable;
        listener = null;
        handler.sendEmptyMessage(0);

    }

    /**
     * 设置Activity标题和标题栏标题
     *
     * @param title Activity和标题栏标题
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * 设置Activity标题和标题栏标题
     *
     * @param titleId Activity和标题栏标题id
     */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (titleBar != null) {
            titleBar.setTitle(titleId);
        }
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissLoading() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Created during field initialization on the thread that builds the activity, so messages are
     * handled on that looper. A what of 0 shows the dialog and 1 hides it. Calls are queued, so
     * showLoading followed by dismissLoading shows the dialog and then hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogLoading == null) {
                initLoadingDialog();
            }
            switch (msg.what) {
                case 0:
                    if (!dialogLoading.isShowing()) {
                        dialogLoading.setCancelable(isCancelable);
                        dialogLoading.setOnCancelListener(listener);
                        dialogLoading.show();
                    }
                    break;
                case 1:
                    if (dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
