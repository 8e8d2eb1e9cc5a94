package com.daldador.brightpolicelights;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * SeekBar that supports discrete values and gives you more control.
 * User can give array of strings and/or Double values to set as ruler labels/values.
 */
public class DiscreteSlider extends SeekBar {
    //background ruler line paint
    private Paint rulerPaint;
    //pointer paint... (user can drag and select values with it)
    private Paint pointerPaint;
    //progress line paint
    private Paint progressPaint;
    private TextPaint mTextPaint;

    //values according to view size
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int contentWidth;
    private int contentHeight;
    private float unit;
    private float rulerH1_2;
    private float rulerH2_2;
    private float pointerH_2;
    private float height_2;


    private String labels[];
    private Double values[];
    private OnSelectionChangedListener onSelectionChangedListener;

    private Path rulerPath;
    //touch X coordinate
    private float touchX;
    //selected value index
    private int selection;

    //view attributes
    private int pointerColor;
    private int rulerColor;
    private int progressLineColor;
    private int textColor;
    private Theme theme;
    private RulerDrawType rulerDrawType;
    private int rulerTypePeriod;
    private String unitName;
    private LabelDrawType labelDrawType;
    private LabelDrawType unitDrawType;
    private boolean drawProgressLine;


    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setValues(Double[] values) {
        this.values = values;
    }


    /**
     * Create DiscreteSlider from Java code.
     **/
    public DiscreteSlider(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Create DiscreteSlider from xml.
     **/
    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Create DiscreteSlider from xml.
     **/
    public DiscreteSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    public Theme getTheme() {
        return theme;
    }

    /**
     * Set DiscreteSlider's theme.
     **/
    public void setTheme(Theme theme) {
        this.theme = theme;
        createRulerPath();
        invalidate();
    }

    public LabelDrawType getLabelDrawType() {
        return labelDrawType;
    }

    /**
     * Set how to show labels.
     **/
    public void setLabelDrawType(LabelDrawType labelDrawType) {
        this.labelDrawType = labelDrawType;
        invalidate();
    }

    public int getPointerColor() {
        return pointerColor;
    }

    /**
     * Set pointer color. User can drag pointer thus select values.
     **/
    public void setPointerColor(int pointerColor) {
        this.pointerColor = pointerColor;
        if (pointerPaint != null)
            pointerPaint.setColor(pointerColor);
        invalidate();
    }

    public int getRulerColor() {
        return rulerColor;
    }

    /**
     * Set ruler color.
     **/
    public void setRulerColor(int rulerColor) {
        this.rulerColor = rulerColor;
        if (rulerPaint != null)
            rulerPaint.setColor(rulerColor);
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    /**
     * Set user selection.
     **/
    public void setSelection(int selection) {
        this.selection = selection;
        // Keeps the SeekBar progress on the selected tick, so a touch on another tick changes it.
        setProgress(Math.round(selection * getMax() / (values.length - 1f)));
        invalidate();
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Set unit name. It will be added next to selected value, min value or/and max value.
     **/
    public void setUnitName(String unitName) {
        this.unitName = unitName;
        invalidate();
    }

    public LabelDrawType getUnitDrawType() {
        return unitDrawType;
    }

    /**
     * Set where to draw unit. User can choose none to maximum.
     * If not none is set then labels must be shown as well.
     **/
    public void setUnitDrawType(LabelDrawType unitDrawType) {
        this.unitDrawType = unitDrawType;
        invalidate();
    }

    public RulerDrawType getRulerDrawType() {
        return rulerDrawType;
    }

    /**
     * Set ruler type. User can create different rulers by this method.
     **/
    public void setRulerDrawType(RulerDrawType rulerDrawType) {
        this.rulerDrawType = rulerDrawType;
        createRulerPath();
        invalidate();
    }

    public int getRulerTypePeriod() {
        return rulerTypePeriod;
    }

    /**
     * Set the period for the RulerDrawType.
     * E.g. For HIGH_LOW RulerDrawType set 3, there will be a high,low,low,high,low,low.. line drawn
     * Minimum value is 1.
     *
     * @throws IllegalArgumentException if period <= 0.
     **/
    public void setRulerTypePeriod(int rulerTypePeriod) throws IllegalArgumentException {
        if (rulerTypePeriod <= 0) {
            throw new IllegalArgumentException("Ruler type period must be greater than zero.");
        }

        this.rulerTypePeriod = rulerTypePeriod;
        createRulerPath();
        invalidate();
    }

    public boolean isDrawProgressLine() {
        return drawProgressLine;
    }

    /**
     * Set the draw progress line flag.
     * Default is false.
     **/
    public void setDrawProgressLine(boolean drawProgressLine) {
        this.drawProgressLine = drawProgressLine;
        invalidate();
    }

    public int getProgressLineColor() {
        return progressLineColor;
    }

    /**
     * Set progress line color.
     **/
    public void setProgressLineColor(int progressLineColor) {
        this.progressLineColor = progressLineColor;
        if (progressPaint != null)
            progressPaint.setColor(progressLineColor);
        invalidate();
    }

    public OnSelectionChangedListener getOnSelectionChangedListener() {
        return onSelectionChangedListener;
    }

    /**
     * Set on selection changed event for user action.
     **/
    public void setOnSelectionChangedListener(OnSelectionChangedListener selectionChangedListener) {
        this.onSelectionChangedListener = selectionChangedListener;
    }


    public int getTextColor() {
        return textColor;
    }

    /**
     * Set label text color.
     **/
    public void setTextColor(int color) {
        textColor = color;
        mTextPaint.setColor(color);
        invalidate();
    }


    /**
     * Init values.
     **/
    private void init(AttributeSet attrs, int defStyle) {
        //create seek bar change listener in order to develop own event
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A touch selects by the touch X saved in onTouchEvent; a change from code maps the
                // progress to its tick.
                selection = fromUser ? calculateSelection(touchX) : Math.round(progress * (values.length - 1f) / getMax());
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Initialize empty listener to avoid null problems
        onSelectionChangedListener = new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selection) {
            }
        };


        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.DiscreteSlider, defStyle, 0);

        float textSize = a.getDimension(
                R.styleable.DiscreteSlider_textSize,
                10);
        pointerColor = a.getColor(
                R.styleable.DiscreteSlider_pointerColor,
                Color.BLUE);
        rulerColor = a.getColor(
                R.styleable.DiscreteSlider_rulerColor,
                Color.DKGRAY);
        progressLineColor = a.getColor(
                R.styleable.DiscreteSlider_progressLineColor,
                Color.GREEN);
        textColor = a.getColor(
                R.styleable.DiscreteSlider_textColor,
                Color.BLACK);
        // The stored int is used directly as an enum ordinal, so the XML enum order must match
        // Theme's constant order; an out-of-range value throws ArrayIndexOutOfBoundsException.
        theme = Theme.values()[a.getInt(R.styleable.DiscreteSlider_sliderTheme, 0)];
        // Same ordinal rule as theme: the XML enum order must match LabelDrawType's constants.
        labelDrawType = LabelDrawType.values()[a.getInt(R.styleable.DiscreteSlider_labelDrawType, 0)];
        // Unit draw type reuses LabelDrawType, so its XML enum must follow the same ordinal order.
        unitDrawType = LabelDrawType.values()[a.getInt(R.styleable.DiscreteSlider_unitDrawType, 0)];
        // The XML enum order must match RulerDrawType's constants.
        rulerDrawType = RulerDrawType.values()[a.getInt(R.styleable.DiscreteSlider_rulerDrawType, 0)];
        rulerTypePeriod = a.getInt(R.styleable.DiscreteSlider_rulerTypePeriod, 2);
        // A period of 0 would make the modulo in getRulerLineH divide by zero, so it is raised to
        // 1; negative values from XML are not caught here, only by setRulerTypePeriod.
        if (rulerTypePeriod == 0)
            rulerTypePeriod = 1;
        drawProgressLine = a.getBoolean(R.styleable.DiscreteSlider_drawProgressLine, false);
        unitName = a.getString(R.styleable.DiscreteSlider_unitName);


        a.recycle();

        //create paint for labels
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();

        defaultValues();
    }


    /**
     * Set default values and labels.
     **/
    void defaultValues() {
        // Default is 25 ticks, values and labels both 0 to 24.
        values = new Double[25];
        for (int i = 0; i < values.length; i++)
            values[i] = (double) i;

        labels = new String[25];
        for (int i = 0; i < labels.length; i++)
            labels[i] = String.valueOf(i);
    }

    /**
     * Calculate some sizes and create paints
     */
    private void initMeasures() {
        //initialize variables
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;

        // Integer division: a content height of 50 gives 8 and 6, not 8.33 and 6.25; these are the
        // half-heights of the tall and short ticks.
        rulerH1_2 = contentHeight / 6;
        rulerH2_2 = contentHeight / 8;
        pointerH_2 = contentHeight / 4.5f;
        // Uses the full view height, not the content height, so vertical padding does not shift
        // the centre line.
        height_2 = getHeight() / 2;

        //Create Paints
        //For ruler
        rulerPaint = new Paint();
        rulerPaint.setAntiAlias(true);
        rulerPaint.setColor(rulerColor);

        rulerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Integer division: widths under 160 px give stroke width 0, a hairline.
        rulerPaint.setStrokeWidth(contentWidth / 160);

        //For pointer
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(pointerColor);

        pointerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointerPaint.setStrokeWidth(contentWidth / 50);

        //For progress

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressLineColor);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setStrokeWidth(rulerH1_2 * 2);
    }

    /**
     * Init TextPaint for future usage.
     **/
    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.getFontMetrics();
    }


    /**
     * Save touch X in order to calculate selection
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();

        // The SeekBar recalculates selection in super.onTouchEvent, so the listener is told after it.
        boolean handled = super.onTouchEvent(event);
        onSelectionChangedListener.onSelectionChanged(selection);
        return handled;
    }

    /**
     * Draw components at last
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The progress line spans from the left padding to the selected tick.
        if (drawProgressLine)
            canvas.drawLine(paddingLeft, height_2, paddingLeft + unit * selection, height_2, progressPaint);

        //draw ruler
        if (rulerPath != null)
            canvas.drawPath(rulerPath, rulerPaint);

        //Draw pointer
        switch (theme) {
            case LINE:
                canvas.drawLine(paddingLeft + unit * selection, height_2 - pointerH_2, paddingLeft + unit * selection, height_2 + pointerH_2, pointerPaint);
                break;
            case OVAL:
                canvas.drawCircle(paddingLeft + unit * selection, height_2, pointerH_2, pointerPaint);
                break;
            case LINE_OVAL:
                canvas.drawCircle(paddingLeft + unit * selection, height_2, pointerH_2, pointerPaint);
                break;
            case OVAL_LINE:
                canvas.drawLine(paddingLeft + unit * selection, height_2 - pointerH_2, paddingLeft + unit * selection, height_2 + pointerH_2, pointerPaint);
                break;
            default:
                break;
        }

        String suffixSel = "";
        String suffixMin = "";
        String suffixMax = "";
        String suffixAll = "";
        boolean isItMin;
        boolean isItMax;

        if (selection == 0)
            isItMin = true;
        else
            isItMin = false;
        if (selection == values.length - 1)
            isItMax = true;
        else
            isItMax = false;


        //calculate suffixes according to unit draw type
        switch (unitDrawType) {
            case SELECTION:
                suffixSel = unitName;
                break;
            case SELECTION_MIN:
                suffixSel = unitName;
                suffixMin = unitName;
                break;
            case SELECTION_MAX:
                suffixSel = unitName;
                suffixMax = unitName;
                break;
            case SELECTION_MIN_MAX:
                suffixSel = unitName;
                suffixMin = unitName;
                suffixMax = unitName;
                break;
            case MIN:
                suffixMin = unitName;
                break;
            case MAX:
                suffixMax = unitName;
                break;
            case MIN_MAX:
                suffixMin = unitName;
                suffixMax = unitName;
                break;
            case ALL:
                suffixAll = unitName;
                break;
        }

        //draw text for every ruler line
        switch (labelDrawType) {
            case SELECTION:
                // Text is centred on the tick (TextPaint uses CENTER alignment) and placed 20%
                // above the pointer's top edge.
                canvas.drawText(labels[selection] + suffixSel, paddingLeft + unit * selection, height_2 - pointerH_2 * 1.2f, mTextPaint);
                break;
            case SELECTION_MIN:
                if (!isItMin)
                    canvas.drawText(labels[0] + suffixMin, paddingLeft, height_2 - pointerH_2 * 1.2f, mTextPaint);

                canvas.drawText(labels[selection] + suffixSel, paddingLeft + unit * selection, height_2 - pointerH_2 * 1.2f, mTextPaint);
                break;
            case SELECTION_MAX:
                canvas.drawText(labels[selection] + suffixSel, paddingLeft + unit * selection, height_2 - pointerH_2 * 1.2f, mTextPaint);

                if (!isItMax)
                    canvas.drawText(labels[labels.length - 1] + suffixMax, paddingLeft + unit * (labels.length - 1), height_2 - pointerH_2 * 1.2f, mTextPaint);
                break;
            case SELECTION_MIN_MAX:
                if (!isItMin)
                    canvas.drawText(labels[0] + suffixMin, paddingLeft, height_2 - pointerH_2 * 1.2f, mTextPaint);

                canvas.drawText(labels[selection] + suffixSel, paddingLeft + unit * selection, height_2 - pointerH_2 * 1.2f, mTextPaint);

                if (!isItMax)
                    canvas.drawText(labels[labels.length - 1] + suffixMax, paddingLeft + unit * (labels.length - 1), height_2 - pointerH_2 * 1.2f, mTextPaint);
                break;
            case MIN:
                if (!isItMin)
                    canvas.drawText(labels[0] + suffixMin, paddingLeft, height_2 - pointerH_2 * 1.2f, mTextPaint);
                break;
            case MAX:
                if (!isItMax)
                    canvas.drawText(labels[labels.length - 1] + suffixMax, paddingLeft + unit * (labels.length - 1), height_2 - pointerH_2 * 1.2f, mTextPaint);
                break;
            case MIN_MAX:
                if (!isItMin)
                    canvas.drawText(labels[0] + suffixMin, paddingLeft, height_2 - pointerH_2 * 1.2f, mTextPaint);
                if (!isItMax)
                    canvas.drawText(labels[labels.length - 1] + suffixMax, paddingLeft + unit * (labels.length - 1), height_2 - pointerH_2 * 1.2f, mTextPaint);
                break;
            case ALL:
                for (int i = 0; i < labels.length; i++) {
                    canvas.drawText(labels[i] + suffixAll, paddingLeft + unit * i, height_2 - pointerH_2 * 1.2f, mTextPaint);
                }
                break;
        }

    }

    /**
     * Calculate unit spacing between two ruler lines
     **/
    private void recalculateValues() {
        try {
            //calculate ruler spacing according to labels if user set any
            if (labels.length > 0)
                unit = (float) contentWidth / (labels.length - 1);
                //otherwise use values
            else if (values.length > 0)
                unit = (float) contentWidth / (values.length - 1);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Return ruler line height for predefined ruler types
     **/
    private float getRulerLineH(int i) {
        float h;
        switch (rulerDrawType) {
            case HIGH_LOW:
                // With period 3, indices 0,3,6… are tall and the rest short.
                if (i % rulerTypePeriod == 0)
                    h = rulerH1_2;
                else
                    h = rulerH2_2;
                break;
            case LOW_HIGH:
                if (i % rulerTypePeriod == 0)
                    h = rulerH2_2;
                else
                    h = rulerH1_2;
                break;
            case SAME_HEIGHTS:
                h = rulerH1_2;
                break;
            case NONE:
                h = 0;
                break;
            default:
                // Any type without its own case alternates tall and short ticks every other index.
                if (i % 2 == 0)
                    h = rulerH1_2;
                else
                    h = rulerH2_2;
                break;
        }
        return h;
    }

    /**
     * Create ruler path and save it as temporary in order to save performance
     **/
    private void createRulerPath() {
        //Drop the ruler and return if there is none
        if (rulerDrawType == RulerDrawType.NONE) {
            rulerPath = null;
            return;
        }

        //if path has never been created, allocate new memory otherwise we just reset them again
        if (rulerPath == null)
            rulerPath = new Path();
        else
            rulerPath.reset();

        int h_2 = getHeight() / 2;

        switch (theme) {
            case LINE:
                rulerPath.moveTo(paddingLeft, h_2);
                rulerPath.lineTo(paddingLeft + contentWidth, h_2);

                // Ticks are laid out per label, so labels must be non-null and match the spacing
                // used for unit.
                for (int i = 0; i < labels.length; i++) {
                    float h1 = getRulerLineH(i);
                    rulerPath.moveTo(paddingLeft + unit * i, h_2 - h1);
                    rulerPath.lineTo(paddingLeft + unit * i, h_2 + h1);
                }
                break;
            case OVAL:
                rulerPath.moveTo(paddingLeft, h_2);
                rulerPath.lineTo(paddingLeft + contentWidth, h_2);

                for (int i = 0; i < labels.length; i++) {
                    float h1 = getRulerLineH(i);
                    rulerPath.addCircle(paddingLeft + unit * i, h_2, h1, Path.Direction.CW);
                }
                break;
            case LINE_OVAL:
                rulerPath.moveTo(paddingLeft, h_2);
                rulerPath.lineTo(paddingLeft + contentWidth, h_2);

                for (int i = 0; i < labels.length; i++) {
                    float h1 = getRulerLineH(i);
                    rulerPath.moveTo(paddingLeft + unit * i, h_2 - h1);
                    rulerPath.lineTo(paddingLeft + unit * i, h_2 + h1);
                }
                break;
            case OVAL_LINE:
                rulerPath.moveTo(paddingLeft, h_2);
                rulerPath.lineTo(paddingLeft + contentWidth, h_2);

                for (int i = 0; i < labels.length; i++) {
                    float h1 = getRulerLineH(i);
                    rulerPath.addCircle(paddingLeft + unit * i, h_2, h1, Path.Direction.CW);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calculate selection according to touchX value.
     **/
    private int calculateSelection(float touchX) {
        // Rounds to the nearest tick: with unit 40 and paddingLeft 10, touchX 89 gives 2.
        int ret = Math.round((touchX - paddingLeft) / unit);

        // The clamp uses values.length while drawing indexes labels, so both arrays must have the
        // same length or labels[selection] can overflow.
        if (ret < 0)
            ret = 0;
        else if (ret > values.length - 1)
            ret = values.length - 1;

        return ret;
    }

    /**
     * Collect view sizes
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //set initial component measures
        initMeasures();

        //set unit spacing between two ruler entries
        recalculateValues();

        //create ruler path as temporary in order to save performance
        createRulerPath();

        invalidate();
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Set desired with and height for the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = dpToPx(100);
        int desiredHeight = dpToPx(50);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Use the smaller of the two sizes.
            width = Math.min(desiredWidth, widthSize);
        } else {
            // We can have whatever we want. Return the desired size.
            width = desiredWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Use the smaller of the two sizes.
            height = Math.min(desiredHeight, heightSize);
        } else {
            // We can have whatever we want. Return the desired size.
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);

    }

}
