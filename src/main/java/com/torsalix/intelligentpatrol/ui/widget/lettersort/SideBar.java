/*
 * Draws the 27 index letters in equal vertical slots and maps a finger's height to one of them.
 * dispatchTouchEvent picks the slot, reports it to the listener, shows it in the optional TextView
 * and stores it in mChoose. onDraw reads mChoose to colour that letter. Lifting or cancelling the
 * touch clears mChoose and hides the TextView.
 */
package com.torsalix.intelligentpatrol.ui.widget.lettersort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;

/**
 * 通讯录右侧的字母索引条(A-Z和#), 触摸时在TextView中显示当前字母并通知监听
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingChangedListener onTouchingChangedListener;
    private TextView mTextDialog;
    private Paint mPaint = new Paint();
    // 当前触摸的字母, -1为没有
    private int mChoose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DisplayUtil.dip2px(context, 12));
    }

    public void setTextView(TextView textView) {
        mTextDialog = textView;
    }

    public void setOnTouchChangedListener(OnTouchingChangedListener listener) {
        onTouchingChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slot; a 540px bar gives 20px per letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? getResources().getColor(R.color.main_color) : Color.GRAY);
            float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
            // The baseline sits at the slot's bottom minus the font's descent, so descenders stay
            // inside the slot.
            canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - mPaint.descent(), mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps y to a slot: y 100 on a 540px bar gives 100/540*27 = 5, the letter F. The cast
        // truncates toward zero, so a y up to one slot's height above the top still maps to A.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != mChoose && c >= 0 && c < LETTERS.length) {
            if (onTouchingChangedListener != null) {
                onTouchingChangedListener.onTouchingChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            mChoose = c;
        }
        invalidate();
        // Consuming every event, including the down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    public interface OnTouchingChangedListener {
        void onTouchingChanged(String s);
    }
}
