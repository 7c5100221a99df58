/*
 * Stacks two images in a frame: the thumbnail fills it, and a 20dp mark sits in the top-right
 * corner on top, since later children draw above earlier ones. Only the mark has a click listener.
 * It reads the view's tag and the listener field when it is tapped, so the caller must call setTag
 * with the path beforehand and may set the listener at any time.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albeza.albeza_v2_ytb.R;

/**
 * A picked photo's thumbnail with a delete mark in its corner. Tapping the mark hands the view's
 * tag (the photo's path) to the listener.
 */
public class DeleteImageView extends FrameLayout {

    public interface OnDeleteClickListener {
        void onDeleteImage(String imagePath);
    }

    private ImageView imageView;
    private OnDeleteClickListener onDeleteClickListener;

    public DeleteImageView(Context context) {
        this(context, null);
    }

    public DeleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole frame and trims the overflow while keeping the photo's
        // aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView deleteView = new ImageView(context);
        deleteView.setImageResource(R.drawable.icon_delete);
        // 20dp converted to px with the screen density, truncated.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        addView(deleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    // The tag is cast to String. A tag of another type throws ClassCastException
                    // here, and an unset tag passes null.
                    onDeleteClickListener.onDeleteImage((String) getTag());
                }
            }
        });
    }

    public void setImageViewBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }
}
