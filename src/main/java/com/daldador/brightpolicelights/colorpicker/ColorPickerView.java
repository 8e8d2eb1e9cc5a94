package com.daldador.brightpolicelights.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel drawn as a flower of dots: a centre dot and density - 1 rings around it, ring i
 * holding 6 * i dots. Hue follows the angle, saturation the distance from the centre, and the
 * lightness (HSV value) is set from outside.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER
    }

    /**
     * Number of rings including the centre dot. A density of 8 gives 1 + 6 * (1 + ... + 7) = 169
     * dots.
     */
    private int density = 8;
    private int initialColor;
    // hue, saturation and lightness of the selected colour
    private float[] hsv = new float[3];
    /**
     * False until a touch or the lightness slider, and until then getSelectedColor returns
     * initialColor unchanged.
     */
    private boolean picked = false;
    private int pickedRing;
    private int pickedDot;
    private OnColorSelectedListener onColorSelectedListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void setInitialColor(int color) {
        initialColor = color;
        // Keeps the initial colour's lightness, so the slider starts there.
        Color.colorToHSV(color, hsv);
        picked = false;
        invalidate();
    }

    public float getLightness() {
        return hsv[2];
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        picked = true;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    /**
     * The picked colour, or the initial colour while nothing has been picked.
     */
    public int getSelectedColor() {
        return picked ? Color.HSVToColor(hsv) : initialColor;
    }

    private float ringWidth() {
        // Distance between ring centres. A 400 px view with density 8 gives 25 px, putting the
        // outer ring 175 px from the centre.
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square, as wide as it is allowed to be
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = ringWidth();
        for (int ring = 0; ring < density; ring++) {
            int dots = Math.max(1, 6 * ring);
            for (int dot = 0; dot < dots; dot++) {
                double angle = 2 * Math.PI * dot / dots;
                float x = getWidth() / 2f + (float) (ring * step * Math.cos(angle));
                float y = getHeight() / 2f - (float) (ring * step * Math.sin(angle));
                paint.setStyle(Paint.Style.FILL);
                // Saturation runs from 0 at the centre to 1 on the outer ring, ring density - 1.
                paint.setColor(Color.HSVToColor(new float[]{360f * dot / dots, ring / (density - 1f), hsv[2]}));
                // A radius of 0.4 ring widths leaves a gap between neighbouring rings.
                canvas.drawCircle(x, y, step * 0.4f, paint);
                if (picked && ring == pickedRing && dot == pickedDot) {
                    paint.setStyle(Paint.Style.STROKE);
                    // The outline spans 0.4 to 0.5 ring widths, just outside the dot.
                    paint.setStrokeWidth(step * 0.1f);
                    // A dark outline goes on light dots and a light outline on dark ones.
                    paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
                    canvas.drawCircle(x, y, step * 0.45f, paint);
                }
            }
        }
    }

    /**
     * Selects the dot nearest the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        // y is flipped so angles run anticlockwise, matching onDraw.
        float dy = getHeight() / 2f - event.getY();
        // Touches beyond the wheel are clamped to the outer ring.
        pickedRing = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / ringWidth()));
        int dots = Math.max(1, 6 * pickedRing);
        // atan2 returns -pi..pi, and this maps it to 0..2pi.
        double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
        // Rounding can reach dots, which the modulo wraps to dot 0. For example, ring 7 has 42
        // dots, and angle 2pi/3 gives dot 14, hue 120.
        pickedDot = (int) Math.round(angle * dots / (2 * Math.PI)) % dots;
        hsv[0] = 360f * pickedDot / dots;
        hsv[1] = pickedRing / (density - 1f);
        picked = true;
        invalidate();
        // Every touch action moves the selection, but the listener hears only ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP && onColorSelectedListener != null) {
            onColorSelectedListener.onColorSelected(getSelectedColor());
        }
        return true;
    }
}
