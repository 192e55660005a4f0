/*
 * An ImageView that measures its height from its width, using a ratio read from the ratio XML
 * attribute, 1 by default.
 */
package com.zalnedor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

    private float ratio;

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProportionalImageView);
        ratio = typedArray.getFloat(R.styleable.ProportionalImageView_ratio, 1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The ratio is height over width, so with ratio 1.5 and a width of 200 this spec asks for
        // a height of 300.
        int heightSpecFromWidth = MeasureSpec.makeMeasureSpec((int) Math.ceil(width * ratio), MeasureSpec.getMode(heightMeasureSpec));
        if (height != 0) {
            int widthSpecFromHeight = MeasureSpec.makeMeasureSpec((int) Math.ceil(height / ratio), MeasureSpec.getMode(heightMeasureSpec));
            // Both specs carry the height's mode, so comparing them compares sizes. An available
            // height of 400 is more than 300, so the height is cut to 300; with 250 the width spec
            // becomes ceil(250 / 1.5) = 167 instead.
            if (heightMeasureSpec > heightSpecFromWidth) {
                super.onMeasure(widthMeasureSpec, heightSpecFromWidth);
            } else {
                super.onMeasure(widthSpecFromHeight, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightSpecFromWidth);
        }
    }
}
