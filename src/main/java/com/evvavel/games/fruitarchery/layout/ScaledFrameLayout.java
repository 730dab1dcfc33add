/*
 * Fits children into a fixed 800 by 480 design space. The constructor picks one uniform scale and
 * a centring offset from the screen size, dispatchDraw applies them before children draw, and
 * dispatchTouchEvent maps touches back by the inverse.
 */
package com.evvavel.games.fruitarchery.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ScaledFrameLayout extends FrameLayout {


    /**
     * Offsets are in design units, because dispatchDraw translates after scaling; at most one of
     * the two becomes nonzero.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float scale = 1;

    public ScaledFrameLayout(Context context) {
        this(context, null);
    }

    public ScaledFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScaledFrameLayout(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);

        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int screenWidth, screenHeight;

        // The longer side is taken as width, so portrait and landscape give the same result.
        if (metrics.widthPixels > metrics.heightPixels) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        }
        float screenRatio = (float) screenWidth / screenHeight;
        float appRatio = 800f / 480;
        // Example: 1920x1080 gives ratio 1.78 ≥ 1.67, scale 1080/480 = 2.25, adjusted width 853.3,
        // offsetX 26.7.
        if (screenRatio >= appRatio) {    // can accommodate expanded height
            scale = (float) screenHeight / 480f;
            float adjustedScreenWidth = screenWidth / scale;
            offsetX = (adjustedScreenWidth - 800) / 2;
        } else if (screenRatio < appRatio) { // can accommodate expanded width
            scale = (float) screenWidth / 800f;
            float adjustedScreenHeight = screenHeight / scale;
            offsetY = (adjustedScreenHeight - 480) / 2;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(offsetX, offsetY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Undoes dispatchDraw by dividing by scale, then subtracting the offset; any change to the
        // drawing transform must be matched here.
        event.setLocation(event.getX() / scale - offsetX, event.getY() / scale - offsetY);
        return super.dispatchTouchEvent(event);
    }
}
