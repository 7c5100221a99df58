/*
 * An ImageView with pinch zoom and one-finger panning, both done through its image matrix. The
 * touch listener passes every event to a ScaleGestureDetector; its listener changes currentZoom
 * and scales the matrix. The touch listener itself pans the matrix while mode is MODE_DRAG, and
 * after each step fixTranslation clamps the translation. onMeasure fits the drawable to the view
 * and stores the fitted size in origWidth and origHeight, which every clamp relies on.
 */
package com.albeza.v2_library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	// 0：初始状态
	// 1：拖动状态
	// 2：放大或缩小状态
	// 3：惯性由于移动状态
	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;
	static final int MODE_FLING = 3;

	ScaleGestureDetector scaleDetector;
	
	/**
	 * Shared by the touch listener and ScaleListener; this class only ever assigns NONE, DRAG and
	 * ZOOM.
	 */
	int mode = MODE_NONE;

	
	// 记录当前移动前触点位置
	PointF lastTouch = new PointF();
	PointF startTouch = new PointF();
	float minZoom = 1f, maxZoom = 10f;
	/**
	 * Zoom relative to the fitted size; onScale keeps it between minZoom and maxZoom.
	 */
	float currentZoom = minZoom;
	Matrix matrix;
	float[] matrixValues;

	int viewWidth, viewHeight, lastWidth, lastHeight;

	Context context;
	
	/**
	 * On-screen size of the image at zoom 1 after onMeasure fits it; 0 until the first fit.
	 */
	protected float origWidth, origHeight;
	
	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void init(Context context) {
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		matrix = new Matrix();
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fed first so a pinch can set MODE_ZOOM before the switch, which makes MOVE
				// events skip the drag branch while zooming.
				scaleDetector.onTouchEvent(event);
				PointF curr = new PointF(event.getX(), event.getY());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouch.set(curr); // 设置触点
					startTouch.set(lastTouch);
					mode = MODE_DRAG;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == MODE_DRAG) {
						float deltaX = curr.x - lastTouch.x;
						float deltaY = curr.y - lastTouch.y;
						// Panning is blocked on any axis where the zoomed image fits; for example,
						// a 300px wide image in a 400px view gets deltaX 0.
						float fixTransX = getFixDragTrans(deltaX, viewWidth,
								origWidth * currentZoom);
						float fixTransY = getFixDragTrans(deltaY, viewHeight,
								origHeight * currentZoom);
						matrix.postTranslate(fixTransX, fixTransY);
						fixTranslation();
						lastTouch.set(curr.x, curr.y);
					}
					break;
				case MotionEvent.ACTION_UP:
					mode = MODE_NONE;
					// A gesture ending less than 3 pixels from its start on both axes counts as a
					// click; moving 2px right and 1px down still clicks.
					int xDiff = (int)Math.abs(curr.x - startTouch.x);
					int yDiff = (int)Math.abs(curr.y - startTouch.y);
					if (xDiff < 3 && yDiff < 3) {
						performClick();
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one finger of a pinch ends the gesture; the remaining finger does
					// not resume dragging.
					mode = MODE_NONE;
					break;
				}
				setImageMatrix(matrix);
				invalidate();
				return true;
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = MODE_ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Clamps the running zoom and shrinks the factor to land exactly on the bound: at zoom
			// 8 with maxZoom 10, a factor of 1.5 would give 12, so zoom becomes 10 and the factor
			// 10/8 = 1.25.
			float mScaleFactor = (float)detector.getScaleFactor();
			float origScale = currentZoom;
			currentZoom *= mScaleFactor;
			if (currentZoom > maxZoom) {
				currentZoom = maxZoom;
				mScaleFactor = maxZoom / origScale;
			} else if (currentZoom < minZoom) {
				currentZoom = minZoom;
				mScaleFactor = minZoom / origScale;
			}

			// While the zoomed image still fits on either axis, it scales about the view center to
			// stay centred; otherwise about the fingers' focus point.
			if (origWidth * currentZoom <= viewWidth || origHeight * currentZoom <= viewHeight)
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
			else
				matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

			fixTranslation();
			return true;
		}
	}

	public void setMaxZoom(float max) {
		maxZoom = max;
	}
	
	/**
	 * Content size on each axis is the fitted size times currentZoom; the matrix is translated
	 * only when an axis is out of range.
	 */
	void fixTranslation() {
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];
		
		float fixTransX = getFixTrans(transX, viewWidth, origWidth * currentZoom);
		float fixTransY = getFixTrans(transY, viewHeight, origHeight * currentZoom);
 		
		if (fixTransX != 0 || fixTransY != 0)
			matrix.postTranslate(fixTransX, fixTransY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (((lastHeight != viewWidth || lastHeight != viewHeight))
				&& (viewWidth != 0 && viewHeight != 0)) {
			lastHeight = viewHeight;
			lastWidth = viewWidth;
			
			// Fitting runs only at zoom 1, so a new measure pass while zoomed keeps the user's
			// matrix.
			if (currentZoom == 1) {
				Drawable drawable = getDrawable();
				if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
					return;
				int drawableWidth = drawable.getIntrinsicWidth();
				int drawableHeight = drawable.getIntrinsicHeight();

				// Fit-center example: a 1000x800 view and 500x500 drawable give scale min(2, 1.6)
				// = 1.6, an 800x800 image, 100px spare on each side horizontally, and origWidth =
				// origHeight = 800.
				float scaleX = (float) viewWidth / drawableWidth;
				float scaleY = (float) viewHeight / drawableHeight;
				float scale = Math.min(scaleX, scaleY);
				matrix.setScale(scale, scale);

				float redundantYSpace = (float) viewHeight- (scale * drawableHeight);
				float redundantXSpace = (float) viewWidth - (scale * drawableWidth);
				redundantYSpace /= (float) 2;
				redundantXSpace /= (float) 2;

				matrix.postTranslate(redundantXSpace, redundantYSpace);

				origWidth = viewWidth - 2 * redundantXSpace;
				origHeight = viewHeight - 2 * redundantYSpace;
				setImageMatrix(matrix);
			}
			fixTranslation();
		}
	}

	/**
	 * Returns the shift that brings trans back into range. Content that fits must stay inside the
	 * view; larger content must leave no gap at either edge. For example, view 500 and content 800
	 * give the range [-300, 0], so trans 50 returns -50.
	 */
	float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans, maxTrans;
		
		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}
		
		if (trans < minTrans)
			return -trans + minTrans;
		if (trans > maxTrans)
			return -trans + maxTrans;
		return 0;
	}
	
	/**
	 * Returns 0 when the content fits so dragging cannot move it on that axis; otherwise it passes
	 * the delta through and fixTranslation clamps afterwards.
	 */
	float getFixDragTrans(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}
}
