/*
 * Provides a title bar with a back button. The bar inflates its own layout, takes its initial
 * title from the android:text attribute in XML, and adds a fixed top padding for a translucent
 * status bar. Its back button finishes the hosting activity. The setTitle methods replace the text
 * afterwards.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;

/**
 * 头部标题栏: 返回和标题. 标题取布局中的android:text, 或由BaseActivity.setTitle设置
 */
public class CommonTitleBar extends FrameLayout {

    private TextView tvTitle;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // which is why findViewById works right after.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Only android:text is requested, so index 0 in the result is that attribute; if the XML
        // gives no text, the title is set to null and shows empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvTitle.setText(a.getText(0));
        // The TypedArray must be recycled once read; it is done right after the only read.
        a.recycle();
        setBackgroundResource(R.color.main_color);
        // 沉浸式状态栏的高度, 状态栏不透明时BaseActivity会去掉
        setPadding(getPaddingLeft(), DisplayUtil.dip2px(context, 25), getPaddingRight(), getPaddingBottom());
        // The cast requires the bar to sit in a layout inflated with an Activity as its context.
        findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * Takes a string resource id, unlike the CharSequence overload, which takes the text itself.
     */
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
    }
}
