/*
 * Draws a coloured frame that the focus manager's callbacks move, recolour and hide. A focus start
 * places the frame over the focus area in white; later events only recolour it where it already
 * is. Each new show cancels any pending hide, so a quick new focus is not cut off by an old timer.
 */
package camera.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The focus mark over the preview (the layout's focus_view): a frame around the focus area while
 * focus runs, green when it settled, red when it failed, yellow while exposure and focus are
 * locked; it goes away shortly after focus ends.
 */
public class FocusView extends View implements FocusManager.FocusViewCallback {
    private static final long HIDE_DELAY = 800L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hide = () -> setVisibility(GONE);
    private boolean locked;

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    private void show(Rect rect, int color) {
        removeCallbacks(hide);
        // A null or empty rect keeps the last size and position. Otherwise the view is sized to
        // the rect and moved by translation, so it must already have layout params.
        if (rect != null && !rect.isEmpty()) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = rect.width();
            params.height = rect.height();
            setLayoutParams(params);
            setTranslationX(rect.left);
            setTranslationY(rect.top);
        }
        paint.setColor(color);
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public void onAutoFocusStart(@NonNull Rect focusRect, int triggerType) {
        show(focusRect, Color.WHITE);
    }

    @Override
    public void onAutoFocusSuccess(@NonNull Rect focusRect) {
        show(null, locked ? Color.YELLOW : Color.GREEN);
        // While locked, the frame stays yellow and no hide is scheduled.
        if (!locked) postDelayed(hide, HIDE_DELAY);
    }

    @Override
    public void onAutoFocusFailed(@NonNull Rect focusRect) {
        show(null, Color.RED);
        postDelayed(hide, HIDE_DELAY);
    }

    @Override
    public void onAutoFocusCanceled() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }

    @Override
    public void onAeAfLockChanged(boolean locked) {
        this.locked = locked;
        if (locked) {
            show(null, Color.YELLOW);
        } else {
            // Unlocking keeps the current colour and hides the frame after 800 ms.
            postDelayed(hide, HIDE_DELAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the 4-pixel line lies fully inside the view: a view 100
        // pixels wide gets edges at 2 and 98.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
