/*
 * Draws a spinner of three filled squares in the corners of a square view, with one corner left
 * empty. In turn, each square slides clockwise into the empty corner one step per frame, and the
 * next square starts moving once it lands. onMeasure sizes the grid so corner-to-corner distances
 * are whole steps, reset places the squares, and onDraw schedules the next frame about every 13
 * ms. Squares move only while start is true.
 */
package com.torsalix.intelligentpatrol.ui.widget.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torsalix.intelligentpatrol.R;

import java.util.ArrayList;
import java.util.List;

public class RefreshView extends View {
	private static final int DRAW_FREQUENCY = 13;
	private static final int RUNNING = -1;
	private static final int LEFT_TOP = 0;
	private static final int RIGHT_TOP = 1;
	private static final int RIGHT_BOTTOM = 2;
	private static final int LEFT_BOTTOM = 4;
	private int size, rectDelta, rectSize;
	/**
	 * Id of the square that last arrived at a corner. The square with the next id, wrapping to 0,
	 * is the one that moves.
	 */
	private int previousId = -1;
	private List<DrawRect> drawRectList;
	private Paint paint;
	private boolean start;

	public RefreshView(Context context) {
		this(context, null);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = Color.WHITE;
		if (attrs != null) {
			TypedArray tp = context.obtainStyledAttributes(attrs,
					R.styleable.RefreshView);
			color = tp.getColor(R.styleable.RefreshView_refreshColor, Color.WHITE);
			tp.recycle();
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		drawRectList = new ArrayList<DrawRect>();
		drawRectList.add(new DrawRect(LEFT_TOP));
		drawRectList.add(new DrawRect(RIGHT_TOP));
		drawRectList.add(new DrawRect(RIGHT_BOTTOM));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a 100x120 view gives size 100, rectDelta 8, n 12, size 96 and rectSize 40, so
		// the far corners sit at 56, which is seven steps of 8.
		size = Math.min(getMeasuredHeight(), getMeasuredWidth());
		rectDelta = size / 12;
		// A view under 12 pixels would give a zero step, which would stop all movement.
		rectDelta = (rectDelta == 0) ? 1 : rectDelta;
		int n = size / rectDelta;
		// Rounding size down to a multiple of rectDelta makes size - rectSize a whole number of
		// steps, so the squares land exactly on the corner positions that judgeStatus checks.
		size = n * rectDelta;
		rectSize = rectDelta * ((n - 1) / 2);
		reset();
		setMeasuredDimension(size, size);
	}

	public void reset() {
		previousId = -1;
		// Square 1 starts at the left-bottom corner, which leaves right-top empty. Each status
		// matches its position, so the first judgeStatus keeps previousId at -1 and square 0 moves
		// first.
		drawRectList.get(LEFT_TOP).setStatus(LEFT_TOP);
		drawRectList.get(RIGHT_TOP).setStatus(LEFT_BOTTOM);
		drawRectList.get(RIGHT_BOTTOM).setStatus(RIGHT_BOTTOM);
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
		if (start) {
			invalidate();
		}
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long startTime = System.currentTimeMillis();
		super.onDraw(canvas);
		for (DrawRect rect : drawRectList) {
			rect.draw(canvas, paint);
		}

		long time = System.currentTimeMillis() - startTime;
		// Example: a draw taking 5 ms schedules the next frame in 8 ms, and a slower draw
		// invalidates at once. Redraws continue even while start is false.
		if (time < DRAW_FREQUENCY) {
			this.postInvalidateDelayed(DRAW_FREQUENCY - time);
		} else {
			this.postInvalidate();
		}
	}

	class DrawRect {
		int x, y, deltaX, deltaY, status;
		int id;

		public DrawRect(int id) {
			this.id = id;
		}

		public void setStatus(int status) {
			this.status = status;
			switch (status) {
			case LEFT_TOP:
				x = y = 0;
				break;
			case LEFT_BOTTOM:
				x = 0;
				y = size - rectSize;
				break;
			case RIGHT_TOP:
				x = size - rectSize;
				y = 0;
				break;
			case RIGHT_BOTTOM:
				x = y = size - rectSize;
				break;
			}
		}

		/**
		 * 判断转入哪个角
		 * 
		 * @param canvas
		 * @param paint
		 */
		void draw(Canvas canvas, Paint paint) {
			judgeStatus();
			drawRect(canvas, paint);
			// Only the square after the last one to arrive moves. The others are drawn in place.
			int step = previousId + 1;
			if (step == drawRectList.size())
				step = 0;
			if (id == step && start) {
				x += deltaX;
				y += deltaY;
			}
		}

		private void judgeStatus() {
			int oldStatus = status;
			// Each corner sets the clockwise direction out of it: right from left-top, down from
			// right-top, left from right-bottom and up from left-bottom.
			if (x == 0 && y == 0) {
				status = LEFT_TOP;
				deltaX = rectDelta;
				deltaY = 0;
			} else if (x == size - rectSize && y == 0) {
				status = RIGHT_TOP;
				deltaX = 0;
				deltaY = rectDelta;
			} else if (x == size - rectSize && y == size - rectSize) {
				status = RIGHT_BOTTOM;
				deltaX = -rectDelta;
				deltaY = 0;
			} else if (x == 0 && y == size - rectSize) {
				status = LEFT_BOTTOM;
				deltaX = 0;
				deltaY = -rectDelta;
			} else {
				status = RUNNING;
			}
			// A square that reaches a new corner records its id, which hands the turn to the next
			// square. Staying at its starting corner does not record it.
			if (status != oldStatus && status != RUNNING) {
				previousId = id;
			}
		}

		private void drawRect(Canvas canvas, Paint paint) {
			canvas.drawRect(x, y, x + rectSize, y + rectSize, paint);
		}
	}
}
