/*
 * Draws, over the image, a ring segment taken from a circle whose radius is the screen height and
 * whose lowest point touches the view's bottom edge, plus a progress arc along the same curve.
 * onSizeChanged derives the angles and bounding rectangles from the view width, and onDraw and
 * drawProgress read them, so a size pass must happen before the first draw. setProgress clamps the
 * value into 0..max and redraws, and the filled arc grows from the left end toward the right.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.DensityUtil;

public class ProgressImageView extends AppCompatImageView {

	private Paint basePaint;
	private Paint clipPaint;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint progressGlowPaint;
	private Paint gradientPaint;

	private Path clipPath;
	private float centerX;
	private float radius;
	private RectF progressBounds;
	private RectF outerBounds;
	private float strokeWidth;
	private float strokeInset;
	private float startAngle;
	private float sweepAngle;
	private float blurRadius;
	private float ringWidth;
	private float clipHeight;


	private int progressColor;
	private int glowColor;

	private static int glowWidth;
	private int max = 100;
	private int progress;
	private double angle = -1;

	public ProgressImageView(Context context) {
		super(context);
		init();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// BlurMaskFilter, which both progress paints use, is not rendered under hardware
			// acceleration, so the view draws in software.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		//模糊半径
		blurRadius = DensityUtil.dp2px(5, getContext());
		
		//发光宽度
		glowWidth = DensityUtil.dp2px(10, getContext());
		
		// The circle's radius is the screen height in pixels, so on a portrait screen the visible
		// arc is shallow.
		radius = getResources().getDisplayMetrics().heightPixels;
		
		//环宽度
		ringWidth = 10 + DensityUtil.dp2px(6, getContext());
		
		//stroke宽度
		strokeWidth = ringWidth;
		
		//stroke坐标的偏移量
		strokeInset = strokeWidth / 2;
		
		//环颜色
		progressColor = getResources().getColor(R.color.white);
		

		glowColor = getResources().getColor(R.color.white);

		clipPaint = new Paint();
		clipPaint.setAntiAlias(true);
		clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		//背景
		backgroundPaint = new Paint();
		int color = getResources().getColor(R.color.white);
		backgroundPaint.setColor(color);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(2 * ringWidth);

		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius / 2,
				BlurMaskFilter.Blur.NORMAL);
		
		//实际进度条
		progressPaint = new Paint();
		progressPaint.setColor(progressColor);
		progressPaint.setMaskFilter(blurMaskFilter);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		
		//进度条上方的模糊层
		progressGlowPaint = new Paint();
		progressGlowPaint.setColor(glowColor);
		progressGlowPaint.setMaskFilter(blurMaskFilter);
		progressGlowPaint.setAntiAlias(true);
		progressGlowPaint.setStyle(Paint.Style.STROKE);
		progressGlowPaint.setStrokeWidth(strokeWidth / 2);
		progressGlowPaint.setStrokeCap(Paint.Cap.ROUND);

		gradientPaint = new Paint();
		gradientPaint.setAntiAlias(true);
		gradientPaint.setStyle(Paint.Style.STROKE);
		gradientPaint.setStrokeWidth(2 * glowWidth);
		gradientPaint.setStrokeCap(Paint.Cap.ROUND);


		basePaint = new Paint();
		basePaint.setAntiAlias(true);
	}

	private void drawClip(Canvas canvas) {
		clipPath = new Path();

		clipPath.moveTo(0, getHeight());
		clipPath.lineTo(getWidth(), getHeight());
		clipPath.lineTo(getWidth(), getHeight() - clipHeight);
		clipPath.arcTo(outerBounds, startAngle, sweepAngle);
		clipPath.close();

		canvas.drawPath(clipPath, clipPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background arc is drawn one degree past each end of the span that the progress arc
		// can fill.
		canvas.drawArc(outerBounds, startAngle - 1, sweepAngle + 2, false,
				backgroundPaint);
		drawProgress(canvas);
	}

	private void drawProgress(Canvas canvas) {
		// With progress 50 and max 100 the sweep is half of sweepAngle. The negative sweep runs
		// counterclockwise from the left end at startAngle + sweepAngle, so in the 1080-wide
		// example it goes from about 106.3° back to 90°, the bottom centre.
		float sweep = (float) progress / max * sweepAngle;
		canvas.drawArc(progressBounds, startAngle + sweepAngle, -sweep, false,
				progressPaint);

		// A thinner blurred stroke is drawn along the same span on top of the first one.
		canvas.drawArc(progressBounds, startAngle + sweepAngle, -sweep, false,
				progressGlowPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = this.getWidth() / 2;

		// Angles count clockwise from 3 o'clock, so the span is centred on 90°, straight down, and
		// ends where the circle meets the side edges. With a width of 1080 and a radius of 1920,
		// asin(540/1920) ≈ 16.33°, which gives a start of ≈ 73.67° and a sweep of ≈ 32.67°.
		angle = Math.asin(centerX / radius);
		startAngle = 90 - (float) Math.toDegrees(angle);
		sweepAngle = 2 * (float) Math.toDegrees(angle);

		// This is how far the arc rises above its chord at the side edges: about 77 px in that
		// example.
		clipHeight = (float) (radius - radius * Math.cos(angle));


		float outerLeft = centerX - radius;
		float outerRight = centerX + radius;
		float outerTop = getHeight() - radius * 2;
		float outerBottom = getHeight();
		// The circle is centred at (centerX, height - radius). Insetting by half the stroke keeps
		// the progress stroke between radius - ringWidth and radius.
		progressBounds = new RectF(outerLeft + strokeInset, outerTop
				+ strokeInset, outerRight - strokeInset, outerBottom
				- strokeInset);


		// hypot(centerX, radius) is the distance from the circle centre to the view's bottom
		// corners, so outerBounds passes through them. In the example, hypot(540, 1920) ≈ 1994.5,
		// so z ≈ 74.5.
		double x = Math.hypot((double) centerX, (double) radius);
		float z = (float) (x - radius);
		outerBounds = new RectF(outerLeft - z, outerTop - z,
				outerRight + z, outerBottom + z);



		// A half-width of ringWidth + z puts the inner edge of the background back at radius -
		// ringWidth, level with the progress stroke's inner edge.
		backgroundPaint.setStrokeWidth(2 * (ringWidth + z));


		int gradientColors[] = new int[] { progressColor, glowColor };
		float gradientPositions[] = new float[] { (1.0f - glowWidth / radius),
				1.0f };

		RadialGradient gradient = new RadialGradient(centerX, getHeight()
				- radius, radius, gradientColors, gradientPositions,
				Shader.TileMode.CLAMP);
		gradientPaint.setShader(gradient);
	}

	public void setMax(int t) {
		this.max = t;
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		// setMax neither re-clamps the current progress nor redraws.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

}
