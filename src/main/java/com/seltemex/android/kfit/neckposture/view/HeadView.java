/*
 * Draws a head image over a body image, with the head rotated by the angle passed to update and
 * both images tinted by the color passed to setBackgroundColor. The constructor reads four sizes
 * from layout attributes, onMeasure sizes the view to the body, and onDraw decodes and scales both
 * drawables on every pass before drawing them. Each call to update or setBackgroundColor
 * invalidates the view so onDraw runs again with the new state.
 */
package com.seltemex.android.kfit.neckposture.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.seltemex.android.kfit.R;

public class HeadView extends View
{
    private Bitmap faceBitmap;
    private Bitmap bodyBitmap;
    /**
     * Rotation of the head in degrees, applied about the head's own center; starts at 2.
     */
    private float orientationValue;

    /**
     * Multiplier color for the tint; the default white leaves image colors as they are.
     */
    private int bgColor;

    private int default_head_height;
    private int default_head_width;
    private int default_body_height;
    private int default_body_width;

    private int head_height;
    private int head_width;
    private int body_height;
    private int body_width;

    public HeadView(Context context)
    {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Any size attribute left unset falls back to 100.
     */
    public HeadView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        bgColor = Color.rgb(255, 255, 255);
        orientationValue = 2;
        default_head_height = 100;
        default_head_width = 100;
        default_body_height = 100;
        default_body_width = 100;
        // Sizes are read with getInt and used directly as pixel counts for scaling and measuring.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.HeadView, defStyle, 0);
        head_height = a.getInt(R.styleable.HeadView_head_height, default_head_height);
        head_width = a.getInt(R.styleable.HeadView_head_width,  default_head_width);
        body_height = a.getInt(R.styleable.HeadView_body_height, default_body_height);
        body_width = a.getInt(R.styleable.HeadView_body_width,  default_body_width);
        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas){

        Bitmap face = BitmapFactory.decodeResource(getResources(), R.drawable.drawable_face);
        faceBitmap = Bitmap.createScaledBitmap(face, head_width, head_height, true);

        Bitmap body = BitmapFactory.decodeResource(getResources(), R.drawable.drawable_body);
        bodyBitmap = Bitmap.createScaledBitmap(body, body_width, body_height, true);

        int viewWidth = getMeasuredWidth();
        int faceWidth = faceBitmap.getWidth();
        int faceHeight = faceBitmap.getHeight();

        Paint p = new Paint();
        // Each RGB channel is scaled by the matching channel of bgColor over 255; the add color 1
        // raises only the blue channel, by one.
        ColorFilter filter = new LightingColorFilter(bgColor, 1);
        p.setColorFilter(filter);

        canvas.drawARGB(0,255,255,255);
        // Body and head share the left offset (viewWidth - faceWidth) / 2; with viewWidth 200 (the
        // body width) and a head 100 wide it is 50, and integer division drops any half pixel.
        canvas.drawBitmap(bodyBitmap, (viewWidth-faceWidth)/2, 0, p);

        Matrix matrix = new Matrix();
        // Rotation is set up about the head's center before the translation, so the head turns in
        // place and then moves to its offset.
        matrix.postRotate(orientationValue, faceWidth/2, faceHeight/2);
        matrix.postTranslate((viewWidth-faceWidth)/2, 0);
        canvas.drawBitmap(faceBitmap, matrix, p);
    }

    @Override
    protected void onMeasure(int widhtMeasureSpec, int hightMeasureSpec){
        // The parent's constraints are ignored; the view is always exactly the body size.
        setMeasuredDimension(body_width, body_height);
    }

    public void update(float value)
    {
        orientationValue = value;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color)
    {
        bgColor = color;
        invalidate();
        // Only the tint changes; the View's own background is untouched because super is not
        // called.
        requestLayout();
    }
}
