package com.zalnedor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales one side by the ratio attribute.
 */
public class ProportionalImageView extends ImageView {

    private float ratio;

    @SuppressLint("Recycle")
    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProportionalImageView);
        // With no ratio attribute the value is 1, so both derived sides equal their inputs.
        ratio = typedArray.getFloat(0, 1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Derived side rounded up. For example, width 300 with ratio 0.5 gives ceil(150) = 150,
        // and width 301 gives ceil(150.5) = 151.
        int widthSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(width * ratio), MeasureSpec.getMode(heightMeasureSpec));
        // A zero height, as from an unspecified spec, cannot be divided by the ratio, so only the
        // width-based spec is used.
        if (height != 0) {
            int heightSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(height / ratio), MeasureSpec.getMode(heightMeasureSpec));
            if (heightMeasureSpec > widthSpec) {
                super.onMeasure(widthMeasureSpec, widthSpec);
            } else {
                super.onMeasure(heightSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, widthSpec);
        }
    }
}
