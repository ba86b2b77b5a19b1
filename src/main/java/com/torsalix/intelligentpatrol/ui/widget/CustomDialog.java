/*
 * Builds themed dialogs from a fixed layout with an optional title, an optional message, an
 * optional extra content view and two buttons. The Builder only records values; create inflates
 * the layout, fills in whatever was set, and attaches click handlers that pass the dialog and the
 * button code to the given listener. Each create call makes a new dialog, but a content view can
 * only be added to one of them.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;

/**
 * 自定义对话框: 标题、内容(文字或View)、确定和取消按钮. 按钮只回调监听, 由监听决定是否关闭
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter returns the builder for chaining, and each int overload resolves its string
     * resource through the builder's context at the time it is called.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private View mContentView;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(mContext.getString(title));
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(mContext.getString(message));
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(text), listener);
        }

        /**
         * Can be called more than once, but mContentView is added to each new layout and a View
         * may have only one parent, so a second create with a content view fails.
         */
        public CustomDialog create() {
            // The dialog uses the CustomDialogStyle theme rather than the context's default dialog
            // theme.
            final CustomDialog dialog = new CustomDialog(mContext, R.style.CustomDialogStyle);
            // Inflated with no parent because the dialog becomes the parent through setContentView
            // below.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
            // Title and message are only made visible when they were set; unset parts keep
            // whatever visibility the layout gives them.
            setText((TextView) layout.findViewById(R.id.tv_title), mTitle);
            setText((TextView) layout.findViewById(R.id.tv_message), mMessage);
            if (mContentView != null) {
                ((FrameLayout) layout.findViewById(R.id.fl_content)).addView(mContentView);
            }
            // Both buttons are wired even if no text was set for them; the which code lets one
            // listener serve both buttons.
            setButton(dialog, (TextView) layout.findViewById(R.id.btn_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (TextView) layout.findViewById(R.id.btn_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The dialog is not shown here; callers call show on the result.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Text that was never set (null) leaves the view unchanged instead of showing empty text.
         */
        private void setText(TextView textView, String text) {
            if (text != null) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The click handler captures the dialog, listener and code, so clicking never dismisses by
         * itself; VersionPresenter's listeners call dismiss for that reason.
         */
        private void setButton(final CustomDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            setText(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
