/*
 * Draws a circular progress indicator: a filled centre circle, a rim ring, an arc for
 * value/maxValue, and the percentage as centred text. Style attributes are read in the constructor
 * and applied to the paints when the view is attached. The drawing rectangles follow the view size
 * through onAttachedToWindow and onSizeChanged. Setting a value clears spinning, stores the value
 * and sends message 0 to a ProgressHandler. The spinning flag, maxValue and value survive state
 * save and restore.
 */
package ralvatra.basic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import ralvatra.basic.R;

public class ProgressWheelView extends View {

    private Paint progressPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint rimPaint = new Paint();
    private Paint textPaint = new Paint();

    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();

    private Paint.FontMetrics fontMetrics;
    /**
     * Colours are ARGB, so the default centre circle is fully transparent.
     */
    private int barColor = 0xAA000000;
    private int circleColor = 0x00000000;
    private int rimColor = 0xAADDDDDD;
    private int textColor = 0xFF000000;
    private int barLength = 60;
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;
    /**
     * The default of 360 makes the value equal to the arc's sweep in degrees.
     */
    int maxValue = 360;
    int spinSpeed = 2;
    int spinDelayMillis = 0;

    boolean spinning = false;
    int value = 0;

    private Context context;
    /**
     * Receives the empty message sent by showValue.
     */
    private ProgressHandler handler = new ProgressHandler(this);

    public ProgressWheelView(Context context) {
        this(context, null);
    }

    public ProgressWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so attributes are always parsed.
     */
    public ProgressWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rects follow the view's laid-out size, and are computed again when it changes.
        updateRects();
        // Paints are built on attach, which applies the attribute values read during construction.
        initPaints();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int progress = getProgress();
        // The percent is rounded from value/maxValue. For example, 90 of 360 gives 25%.
        final int currentValue = (int) Math.round(((double) value * 100) / maxValue);
        final String text = currentValue + "%";

        // A start angle of 360 and a sweep of 360 draw a full circle for the centre and the rim.
        canvas.drawArc(innerRect, 360, 360, false, circlePaint);
        canvas.drawArc(outerRect, 360, 360, false, rimPaint);

        if (spinning) {
            // Canvas angles start at 3 o'clock and run clockwise, so -90 begins at the top. While
            // spinning, a fixed barLength arc is drawn starting at the progress angle. Otherwise
            // the arc sweeps from the top by the progress angle, so 90 of 360 reaches 3 o'clock.
            canvas.drawArc(outerRect, progress - 90, barLength, false, progressPaint);
        } else {
            canvas.drawArc(outerRect, -90, progress, false, progressPaint);
        }

        textPaint.getFontMetrics(fontMetrics);
        // The baseline is offset from the vertical centre by half of -(ascent + descent). With an
        // ascent of -30 and a descent of 8, it lies 11 px below the centre.
        final float textHeight = getHeight() / 2 - (fontMetrics.descent + fontMetrics.ascent) / 2;
        final float textWidth = textPaint.measureText(text) / 2;

        canvas.drawText(text, getWidth() / 2 - textWidth, textHeight, textPaint);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // State that this view did not write is handed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        spinning = ss.spinning;
        maxValue = ss.maxValue;
        value = ss.value;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.spinning = spinning;
        ss.maxValue = maxValue;
        ss.value = value;
        return ss;
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheelView);
        readStyleAttributes(a);
        // The TypedArray is recycled once every attribute has been read.
        a.recycle();

        fontMetrics = new Paint.FontMetrics();
    }

    ///////////////////////////////////////////////////////////////////////////

    public int getMaxValue() {
        return maxValue;
    }
    final int getProgress() {
        // Converts the value to degrees of sweep. For example, 50 of 100 gives 180.
        return (int)((value * 360.0) / maxValue);
    }
    public int getValue() {
        return value;
    }
    private void readStyleAttributes(TypedArray styleAttributes) {
        rimWidth = (int) styleAttributes.getDimension(R.styleable.ProgressWheelView_rimWidth, rimWidth);
        // Read as a dimension, so the configured value is converted to pixels and truncated.
        spinSpeed = (int) styleAttributes.getDimension(R.styleable.ProgressWheelView_spinSpeed, spinSpeed);
        spinDelayMillis = styleAttributes.getInteger(R.styleable.ProgressWheelView_spinDelayMillis, spinDelayMillis);
        if(spinDelayMillis < 0) spinDelayMillis = 0;
        barWidth = (int) styleAttributes.getDimension(R.styleable.ProgressWheelView_barWidth, barWidth);
        barColor = styleAttributes.getColor(R.styleable.ProgressWheelView_barColor, barColor);
        barLength = (int) styleAttributes.getDimension(R.styleable.ProgressWheelView_barLengths, barLength);
        rimColor = styleAttributes.getColor(R.styleable.ProgressWheelView_rimColor, rimColor);
        textColor = styleAttributes.getColor(R.styleable.ProgressWheelView_textColor, textColor);
        textSize = (int) styleAttributes.getDimension(R.styleable.ProgressWheelView_textSize, textSize);
        circleColor = styleAttributes.getColor(R.styleable.ProgressWheelView_circleColor, circleColor);
        maxValue = styleAttributes.getInteger(R.styleable.ProgressWheelView_maxValue, maxValue);
        // A negative maximum resets to 360, and a negative value resets to 0. Neither setter
        // applies these limits later.
        if(maxValue < 0) maxValue = 360;
        value = styleAttributes.getInteger(R.styleable.ProgressWheelView_value, value);
        if(value < 0) value = 0;
    }
    /**
     * Stops spinning before storing the value. The view does not invalidate here, so the redraw
     * depends on the handler message.
     */
    private void showValue(int cent) {
        spinning = false;
        value = cent;
        handler.sendEmptyMessage(0);
    }
    public void setMaxValue(int value) {
        // Changes the scale only. Nothing is redrawn until the next draw pass.
        maxValue = value;
    }
    public void setProgress(int value) {
        showValue(value);
    }
    public void setValue(int value) {
        setProgress(value);
    }

    ///////////////////////////////////////////////////////////////////////////

    private void updateRects(){
        // Strokes are centred on their path, so insetting by half the bar width keeps the arc
        // inside the padding. The inner circle is inset by a further half width.
        int barOffset = barWidth / 2;
        outerRect = new RectF(
                getPaddingLeft() + barOffset,
                getPaddingTop() + barOffset,
                (getWidth() - getPaddingRight()) - barOffset,
                (getHeight() - getPaddingBottom()) - barOffset);
        innerRect = new RectF(outerRect);
        innerRect.inset(barOffset, barOffset);
    }
    private void initPaints() {
        progressPaint.setColor(barColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        // The custom typeface is only loaded outside the layout editor. Any failure leaves the
        // default typeface.
        if(!isInEditMode()) {
            try {
                final Typeface robotoLight = Typeface.createFromAsset(
                        context.getAssets(), "fonts/Roboto-Light.ttf");
                textPaint.setTypeface(robotoLight);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Carries spinning, value and maxValue across view state saves.
     */
    static class SavedState extends View.BaseSavedState {
        int value;
        boolean spinning;
        int maxValue;

        /**
         * The Parcelable machinery uses this static CREATOR to rebuild saved instances.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel in) {
            super(in);
            spinning = (in.readByte() == 1);
            value = in.readInt();
            maxValue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt((spinning ? 1 : 0));
            out.writeInt(value);
            out.writeInt(maxValue);
        }
    }
}
