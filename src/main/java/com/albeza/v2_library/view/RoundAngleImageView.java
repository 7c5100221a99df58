/*
 * An ImageView that draws itself with rounded corners. draw renders the normal image into an
 * off-screen ARGB bitmap and erases the area outside each corner's quarter-ellipse with a DST_OUT
 * paint. It then copies that bitmap onto the real canvas. Corner radii come from XML attributes in
 * pixels, or default to 5dp when the view is built without attributes.
 */
package com.albeza.v2_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.albeza.v2_library.ResourceIds;

/**
 * @ClassName: RoundAngleImageView
 * @Description：圆角矩形的ImageView
 */
public class RoundAngleImageView extends ImageView {
	// X轴和Y轴半径
	private int cornerWidth = 5;
	/**
	 * A corner is a quarter of an ellipse 2*cornerWidth wide and 2*cornerHeight tall, so these are
	 * its radii.
	 */
	private int cornerHeight = 5;

	private Paint cornerPaint;
	private Paint bitmapPaint;

	public RoundAngleImageView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// With attrs the fallback stays 5 raw pixels; without attrs the 5 is scaled as dp, for
		// example 5 * density 3.0 = 15 pixels.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					ResourceIds.styleable.RoundAngleImageView);
			cornerWidth = a.getDimensionPixelSize(
					ResourceIds.styleable.RoundAngleImageView_roundAngleWidth, cornerWidth);
			cornerHeight = a.getDimensionPixelSize(
					ResourceIds.styleable.RoundAngleImageView_roundAngleHeight, cornerHeight);
			a.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			cornerWidth = (int) (cornerWidth * density);
			cornerHeight = (int) (cornerHeight * density);
		}
		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		// DST_OUT clears destination pixels wherever this paint draws, so filling a corner path
		// makes that area transparent; only the paint's alpha matters here.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// A fresh bitmap the size of the view is made on every draw; Bitmap.createBitmap throws
		// when width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap);
		super.draw(mCanvas);
		drawTopLeftCorner(mCanvas);
		drawTopRightCorner(mCanvas);
		drawBottomLeftCorner(mCanvas);
		drawBottomRightCorner(mCanvas);
		// bitmapPaint has no transfer mode, so the cleared corners stay transparent and show
		// whatever lies behind the view.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();

	}

	/**
	 * 绘制左上角
	 * 
	 * @param canvas
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		// Starts at (0, cornerHeight), runs up to the origin and across to (cornerWidth, 0), then
		// arcs 90 degrees counter-clockwise from the ellipse's top point to its left point; close
		// seals the sliver outside the curve.
		Path path = new Path();
		path.moveTo(0, cornerHeight);
		path.lineTo(0, 0);
		path.lineTo(cornerWidth, 0);
		path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90,
				-90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}
	
	/**
	 * 绘制左下角
	 * 
	 * @param canvas
	 */
	private void drawBottomLeftCorner(Canvas canvas) {
		// Mirror of the top-left corner: the arc runs from the ellipse's bottom point clockwise to
		// its left point at getHeight() - cornerHeight.
		Path path = new Path();
		path.moveTo(0, getHeight() - cornerHeight);
		path.lineTo(0, getHeight());
		path.lineTo(cornerWidth, getHeight());
		path.arcTo(new RectF(0, getHeight() - cornerHeight * 2, 0 + cornerWidth * 2,
				getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}
	/**
	 * 绘制右下方
	 * 
	 * @param canvas
	 */
	private void drawBottomRightCorner(Canvas canvas) {
		// Arc runs from the ellipse's rightmost point at angle 0 clockwise to its bottom point,
		// closing off the outer bottom-right sliver.
		Path path = new Path();
		path.moveTo(getWidth() - cornerWidth, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - cornerHeight);
		path.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight()
				- cornerHeight * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);

	}
	
	/**
	 * 绘制右上角
	 * 
	 * @param canvas
	 */
	private void drawTopRightCorner(Canvas canvas) {
		// Arc runs from the ellipse's top point at -90 clockwise to its right point, closing off
		// the outer top-right sliver.
		Path path = new Path();
		path.moveTo(getWidth(), cornerHeight);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - cornerWidth, 0);
		path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(),
				0 + cornerHeight * 2), -90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

}
