/*
 * Draws a centred row of circles, one white and the rest gray, and moves the white one back and
 * forth along the row every 300 milliseconds. A Runnable posted to a Handler advances the current
 * index, invalidates the view and reposts itself, and onDraw paints from that index. The animation
 * starts in the constructor, starts again on attach and stops on detach.
 */
package Tordano.kbd.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

	private Paint activePaint;
	private Paint inactivePaint;
	private float dotRadius;
	private int dotSpacing;
	private int dotsCount;

	private int currentDot;
	private int viewWidth;
	private int viewHeight;

	private int step;

	private Handler handler;

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handler = new Handler();
		currentDot = 0;
		dotSpacing = 7;
		dotsCount = 4;
		step = 1;
		initPaints(context);
	}

	private void initPaints(Context context) {
		dotRadius = 5;

		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.WHITE);

		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(Color.GRAY);

		startAnimation();
	}

	public void startAnimation() {
		currentDot = -1;
		// Removing first keeps one copy of the runnable queued, since both the constructor and
		// onAttachedToWindow call this method; two copies would step twice per interval.
		handler.removeCallbacks(animator);
		handler.post(animator);
	}

	private Runnable animator = new Runnable() {
		@Override
		public void run() {
			// Bounces between the ends. With four dots the index runs 0, 1, 2, 3; then 4 is past
			// the end, so it becomes 2 with step -1; then 1 and 0, and -1 becomes 1 with step 1.
			// With one dot it stays at 0.
			currentDot += step;
			if (currentDot < 0) {
				currentDot = 1;
				step = 1;
			} else if (currentDot > dotsCount - 1) {
				if (dotsCount - 2 >= 0) {
					currentDot = dotsCount - 2;
					step = -1;
				} else {
					currentDot = 0;
					step = 1;
				}
			}
			invalidate();
			handler.postDelayed(animator, 300);
		};
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With width 100 and four dots of radius 5, 100 - 40 - 21 = 39, so the row starts at 19.5.
		float startX = (viewWidth - dotsCount * dotRadius * 2 - (dotsCount - 1)
				* dotSpacing) / 2;
		float startY = viewHeight / 2;
		// drawCircle takes the centre, one radius right of the row's left edge.
		startX += dotRadius;

		for (int i = 0; i < dotsCount; i++) {
			canvas.drawCircle(startX, startY,
					dotRadius,
					(i == currentDot ? activePaint : inactivePaint));
			startX += dotRadius * 2 + dotSpacing;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	// The animator reposts itself, so it is removed here or it would keep the view and its
	// activity alive after the screen closes.
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(animator);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = (int) dotRadius * 2 + getPaddingBottom()
				+ getPaddingTop();
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setDotsCount(int count) {
		dotsCount = count;
	}

}
