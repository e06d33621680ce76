/*
 * Draws a line chart of a DataSeries. ScaleMapper converts data coordinates to pixels and is
 * refreshed whenever the layout changes. Each frame draws the series first (line, translucent fill
 * down to the X origin, optional points), then the border frame, then both axes with their ticks,
 * labels and dashed grid on top. Appearance is set through chainable setters that each return
 * this. In the layout editor the view fills itself with random data and forces a preview style on
 * every draw.
 */
package ralvatra.basic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ralvatra.basic.R;
import ralvatra.basic.format.NumberFormatter;

public class GraphView extends View {

    /**
     * Package-visible data store read by every drawing pass.
     */
    DataSeries dataSeries;

    /**
     * Maps data values to screen pixels and is updated in onLayout.
     */
    private ScaleMapper scaler;
    /**
     * Metrics of axisPaint, taken once in initPaints and used to place label baselines.
     */
    private Paint.FontMetrics fontMetrics;

    private Paint axisPaint, gridPaint, linePaint, pointPaint, fillPaint, dashPaint;
    /**
     * Reused for each drawSeries call and reset at its start.
     */
    private Path linePath;

    private boolean xTicksEnabled;
    private boolean xTicksEdgesOnly;
    private boolean yTicksEnabled;
    private boolean yTicksEdgesOnly;
    private boolean xGridEnabled;
    private boolean xGridAtPoints;
    private boolean yGridEnabled;
    private boolean yGridAtPoints;
    boolean xLabelsEnabled;
    private boolean xLabelsEdgesOnly;
    boolean yLabelsEnabled;
    private boolean yLabelsEdgesOnly;
    private boolean pointsEnabled;

    /**
     * Data-unit spacing of X ticks, labels and grid lines. It must be positive for the stepping
     * loops to end, and the same applies to yStep.
     */
    int xStep = 1;
    float yStep = 1.0f;

    public GraphView(Context context) {
        super(context);
        init();
    }
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The preview setters change paints before drawing. Series are drawn before the frame so
        // that axes and grid lie on top of the line and fill.
        drawEditModePreview(canvas);
        drawSeries(canvas);
        drawFrame(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The mapping is only recomputed when the bounds actually changed.
        if(changed) {
            scaler.update();
        }
    }

    private void drawEditModePreview(Canvas canvas){
        if(isInEditMode()) {
            setGridColor(Color.TRANSPARENT);
            setLineColor(Color.YELLOW);
            setAxisColor(Color.WHITE);
            setXLabels(false);
            setYLabelMode(true, true);
            setXGrid(true);
            setYGrid(true);
        }
    }

    private Paint createPaint(int color){
        // Every paint starts as an anti-aliased stroke, and callers switch the style where they
        // need fills.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setColor(color);
        return p;
    }

    private void drawFrame(Canvas canvas){
        // Setting the grid colour to transparent disables the border. The -1 keeps the right and
        // bottom edges inside the view.
        if(gridPaint.getColor() != Color.TRANSPARENT)
            canvas.drawRect(0, 0, getWidth()-1, getHeight()-1, gridPaint);
        drawXAxis(canvas);
        drawYAxis(canvas);
    }

    private void drawXAxis(Canvas canvas){
        // A transparent axis colour skips this axis's line, ticks, labels and grid together.
        if(axisPaint.getColor() != Color.TRANSPARENT) {
            float maxX = scaler.toScreenX(scaler.getMax().getX());
            float minX = scaler.toScreenX(scaler.getMin().getX());
            // The X axis sits at the screen height of the scaler's Y origin, not at the bottom of
            // the data range.
            float yPos = scaler.toScreenY(scaler.originY);
            canvas.drawLine(minX, yPos, maxX, yPos, axisPaint);

            // ticks
            if(xTicksEnabled) {
                // Ticks reach 3 px on each side of the axis.
                final float length = 3;
                float startY = yPos - length;
                float endY = yPos + length;

                if(xTicksEdgesOnly) {
                    float xPos = scaler.toScreenX(scaler.getMin().getX());
                    canvas.drawLine(xPos, startY, xPos, endY, axisPaint);
                    xPos = scaler.toScreenX(scaler.getMax().getX());
                    canvas.drawLine(xPos, startY, xPos, endY, axisPaint);
                } else {
                    // Integer x values from min to max inclusive, stepping by xStep. For example,
                    // min 1, max 7 and step 2 give ticks at 1, 3, 5 and 7.
                    for(int i=scaler.getMin().getX(); i<=scaler.getMax().getX(); i+= xStep) {
                        float xPos = scaler.toScreenX(i);
                        canvas.drawLine(xPos, startY, xPos, endY, axisPaint);
                    }
                }
            }

            // labels
            if(xLabelsEnabled) {
                // Ascent is negative, so the baseline falls 6 px plus the text ascent below the
                // axis. An ascent of -20 puts it 26 px below.
                float labelY = yPos + (6 - fontMetrics.ascent);
                if(xLabelsEdgesOnly) {
                    // Edge labels are centred on the first and last X values.
                    String label = formatHourLabel(scaler.getMin().getX());
                    float labelX = minX - textWidth(label)/2;
                    canvas.drawText(label, labelX, labelY, axisPaint);

                    label = formatHourLabel(scaler.getMax().getX());
                    labelX = maxX - textWidth(label)/2;
                    canvas.drawText(label, labelX, labelY, axisPaint);
                } else {
                    for(int i=scaler.getMin().getX(); i<=scaler.getMax().getX(); i+= xStep) {
                        String label = formatHourLabel(i);
                        // Half of the tight text width is used, so each label is centred under its
                        // tick, rounded down by integer division.
                        int labelX = textWidth(label)/2;
                        float xLabel = scaler.toScreenX(i) - labelX;
                        canvas.drawText(label, xLabel, labelY, axisPaint);
                    }
                }
            }

            // grid
            if(xGridEnabled) {
                if(xGridAtPoints) {
                    // Dashed vertical lines run from the bottom of the Y range up to each in-range
                    // data point.
                    float startY =  scaler.toScreenY(scaler.getMin().getY());

                    for(int i=0; i<dataSeries.size(); i++) {
                        DataPoint p = dataSeries.get(i);
                        if(isInRange(p)) {
                            float xPos = scaler.toScreenX(p.getX());
                            float endY = scaler.toScreenY(p.getY());
                            canvas.drawLine(xPos, startY, xPos, endY, dashPaint);
                        }
                    }
                } else {
                    // Full-height dashed lines are drawn at each X step.
                    float startY =  scaler.toScreenY(scaler.getMax().getY());
                    float endY =  scaler.toScreenY(scaler.getMin().getY());
                    for(int i=scaler.getMin().getX(); i<=scaler.getMax().getX(); i+= xStep) {
                        float xPos = scaler.toScreenX(i);
                        canvas.drawLine(xPos, startY, xPos, endY, dashPaint);
                    }
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas){
        if(axisPaint.getColor() != Color.TRANSPARENT) {
            float maxY = scaler.toScreenY(scaler.getMax().getY());
            float minY = scaler.toScreenY(scaler.getMin().getY());
            // The Y axis sits at the screen x of the scaler's X origin.
            float xPos = scaler.toScreenX(scaler.originX);
            canvas.drawLine(xPos, maxY, xPos, minY, axisPaint);

            // ticks
            if(yTicksEnabled){
                final float length = 3;
                float startX = xPos - length;
                float endX = xPos + length;

                if(yTicksEdgesOnly) {
                    float yPos = scaler.toScreenY(scaler.getMin().getY());
                    canvas.drawLine(startX, yPos, endX, yPos, axisPaint);
                    yPos = scaler.toScreenY(scaler.getMax().getY());
                    canvas.drawLine(startX, yPos, endX, yPos, axisPaint);
                } else {
                    // prevent ticks to draw too close to each other
                    float lastYPos = Float.MIN_VALUE;
                    // A tick is drawn only if it lies more than 50 px from the last one drawn. If
                    // each step maps to 20 px, steps at 20, 40 and 60 px give a tick only at 60.
                    // The max is excluded by < and ticked separately below.
                    for(float i=scaler.getMin().getY(); i<scaler.getMax().getY(); i+= yStep) {
                        float yPos = scaler.toScreenY(i);
                        if(Math.abs(lastYPos - yPos) > 50) {
                            canvas.drawLine(startX, yPos, endX, yPos, axisPaint);
                            lastYPos = yPos;
                        }
                    }
                    // always tick the max value
                    float yPos = scaler.toScreenY(scaler.getMax().getY());
                    canvas.drawLine(startX, yPos, endX, yPos, axisPaint);
                }
            }

            // labels
            if(yLabelsEnabled) {
                // Half the negative ascent is subtracted from each tick's y, which moves the
                // baseline down by half the ascent height. This vertically centres the digits on
                // the tick.
                float labelY = fontMetrics.ascent / 2;
                if(yLabelsEdgesOnly) {
                    // Edge labels use 0 decimals, while stepped labels below use 2.
                    String label = NumberFormatter.format(scaler.getMin().getY(), 0);
                    // Labels are right-aligned so that they end 7 px left of the axis.
                    float labelX = xPos - (7 + textWidth(label));
                    canvas.drawText(label, labelX, minY - labelY, axisPaint);

                    label = NumberFormatter.format(scaler.getMax().getY(), 0);
                    labelX = xPos - (7 + textWidth(label));
                    canvas.drawText(label, labelX, maxY - labelY, axisPaint);
                }else{
                    // prevent labels to draw too close to each other
                    float labelYPos = Float.MIN_VALUE;
                    for(float i=scaler.getMin().getY(); i<scaler.getMax().getY(); i+= yStep) {
                        float yPos = scaler.toScreenY(i);
                        if(Math.abs(labelYPos - yPos) > 50) {
                            String label = NumberFormatter.format(i, 2);
                            float labelX = xPos - (7 + textWidth(label));
                            canvas.drawText(label, labelX, yPos - labelY, axisPaint);
                            labelYPos = yPos;
                        }
                    }
                    // always draw the max label
                    labelY =  scaler.toScreenY(scaler.getMax().getY()) - labelY;
                    String label = NumberFormatter.format(scaler.getMax().getY(), 2);
                    float labelX = xPos - (7 + textWidth(label));
                    canvas.drawText(label, labelX , labelY, axisPaint);
                }
            }

            // grid
            if(yGridEnabled) {
                if(yGridAtPoints) {
                    // Dashed horizontal lines run from the left edge of the X range to each
                    // in-range data point.
                    float startX = scaler.toScreenX(scaler.getMin().getX());
                    float endX;
                    for(int i=0; i<dataSeries.size(); i++) {
                        DataPoint p = dataSeries.get(i);
                        if(isInRange(p)) {
                            endX = scaler.toScreenX(p.getX());
                            float yPos = scaler.toScreenY(p.getY());
                            canvas.drawLine(startX, yPos, endX, yPos, dashPaint);
                        }
                    }
                }else{
                    float startX = scaler.toScreenX(scaler.getMin().getX());
                    float endX = scaler.toScreenX(scaler.getMax().getX());

                    // prevent grid lines to draw too close to each other
                    float lastYPos = Float.MIN_VALUE;
                    // The same 50 px spacing rule as the ticks applies, with the max line always
                    // drawn afterwards.
                    for(float i=scaler.getMin().getY(); i<scaler.getMax().getY(); i+= yStep) {
                        float yPos = scaler.toScreenY(i);
                        if(Math.abs(lastYPos - yPos) > 50) {
                            canvas.drawLine(startX, yPos, endX, yPos, dashPaint);
                            lastYPos = yPos;
                        }
                    }
                    // always draw the max line
                    float yPos = scaler.toScreenY(scaler.getMax().getY());
                    canvas.drawLine(startX, yPos, endX, yPos, dashPaint);
                }
            }
        }
    }

    /**
     * The path starts at the first in-range point, and every later point joins it whether in range
     * or not. It is stroked, then closed down to the X origin line and drawn again with the
     * translucent fill.
     */
    private void drawSeries(Canvas canvas){
        final float radius = 5.0f;
        float lastX = 0.0f;
        float firstX = 0.0f;
        boolean started = false;
        linePath.reset();
        // An empty series draws nothing.
        if(dataSeries.size() > 0) {
            for(int i=0; i<dataSeries.size(); i++) {
                DataPoint p = dataSeries.get(i);

                if(started) {
                    lastX = scaler.toScreenX(p.getX());
                    float y = scaler.toScreenY(p.getY());
                    linePath.lineTo(lastX, y);

                } else if(isInRange(p)) {
                    started = true;
                    firstX = scaler.toScreenX(p.getX());
                    float y = scaler.toScreenY(p.getY());
                    linePath.moveTo(firstX, y);

                    lastX = firstX;
                }
            }
            // If no point was in range, the path is empty and nothing visible is drawn.
            canvas.drawPath(linePath, linePaint);

            // fill line path using fill paint
            if(started) {
                float y = scaler.toScreenY(scaler.originY);
                // Because the fill extends the same path, the filled area lies between the curve
                // and the horizontal origin line, from the last point back to the first.
                linePath.lineTo(lastX, y);
                linePath.lineTo(firstX, y);
                canvas.drawPath(linePath, fillPaint);
            }

            // draw points
            if(pointsEnabled) {
                for(int i=0; i<dataSeries.size(); i++) {
                    DataPoint p = dataSeries.get(i);
                    // Point markers are only drawn for in-range points.
                    if(isInRange(p)) {
                        float pointX = scaler.toScreenX(p.getX());
                        float pointY = scaler.toScreenY(p.getY());
                        canvas.drawCircle(pointX, pointY, radius, pointPaint);
                    }
                }
            }
        }
    }

    /**
     * Only the lower bounds are checked, so points above the scaler's maximum still count as in
     * range.
     */
    private boolean isInRange(DataPoint p){
        return (p.getX() >= scaler.getMin().getX())
                && (p.getY() >= scaler.getMin().getY());
    }

    /**
     * Formats hours on a 12-hour clock: 0 becomes 12, 13 becomes 1, and 12 stays 12.
     */
    private static String formatHourLabel(int hour) {
        if(hour == 0) hour = 12;
        if(hour > 12) hour -= 12;
        return NumberFormatter.format(hour, 0);
    }

    /**
     * Adds seven points at x = 1..7 with y values in [28, 39).
     */
    public void fillRandomData() {
        for(int i=1; i<8; i++) {
            dataSeries.add(i, (float) (Math.random() * 11.0) + 28.0f);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public float getMinValueY() {
        return dataSeries.getMinY();
    }

    private void init() {
        // Paints must exist before the setters below run, because several of them recolour paints.
        initPaints();
        dataSeries = new DataSeries();
        scaler = new ScaleMapper(this);
        linePath = new Path();

        // The defaults turn on every tick, label and grid line at each step rather than only at
        // edges or points.
        setXTicks(true, false);
        setYTicks(true, false);

        setXLabelMode(true, false);
        setYLabelMode(true, false);

        setXGridMode(true, false);
        setYGridMode(true, false);

        if(isInEditMode()) fillRandomData();
    }

    private void initPaints(){
        fontMetrics = new Paint.FontMetrics();

        axisPaint = createPaint(Color.BLACK);
        if(isInEditMode()) {
            // Inside the layout editor, a fixed 30 px text size replaces the dimension resource.
            axisPaint.setTextSize(30.0f);
        } else {
            int size = getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.text_size_graph);
            axisPaint.setTextSize(size);
        }
        // The metrics are filled after setTextSize, so they match the size the labels are drawn at.
        axisPaint.getFontMetrics(fontMetrics);
        gridPaint = createPaint(Color.GRAY);

        linePaint = createPaint(Color.GREEN);

        pointPaint = createPaint(Color.GREEN);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fillPaint = createPaint(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);
        // An alpha of 50 out of 255 keeps the fill translucent. setLineColor later raises it to
        // 80.
        fillPaint.setAlpha(50);

        dashPaint = createPaint(Color.BLACK);
        // Dashes are 10 px on and 10 px off, starting 5 px into the pattern.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));
        dashPaint.setAlpha(120);
    }

    public GraphView setAxisColor(int color) {
        axisPaint.setColor(color);
        dashPaint.setColor(color);
        // setColor also replaces the alpha channel, so the dash transparency has to be applied
        // again after it. The same holds for the fill alpha in setLineColor.
        dashPaint.setAlpha(120);
        return this;
    }
    public GraphView setGridColor(int color) {
        gridPaint.setColor(color);
        return this;
    }
    public GraphView setLineColor(int color) {
        // The line, fill and point paints share one colour, and the fill gets its own alpha.
        linePaint.setColor(color);
        fillPaint.setColor(color);
        fillPaint.setAlpha(80);
        pointPaint.setColor(color);
        return this;
    }
    public GraphView setXTicks(boolean enabled, boolean edges) {
        xTicksEnabled = enabled;
        xTicksEdgesOnly = edges;
        return this;
    }
    public GraphView setYTicks(boolean enabled, boolean edges) {
        yTicksEnabled = enabled;
        yTicksEdgesOnly = edges;
        return this;
    }
    public GraphView setXGrid(boolean enabled) {
        // The short form also resets atPoints to false, and setYGrid does the same.
        setXGridMode(enabled, false);
        return this;
    }
    public GraphView setXGridMode(boolean enabled, boolean atPoints) {
        xGridAtPoints = atPoints;
        xGridEnabled = enabled;
        return this;
    }
    public GraphView setYGrid(boolean enabled) {
        setYGridMode(enabled, false);
        return this;
    }
    public GraphView setYGridMode(boolean enabled, boolean atPoints) {
        yGridAtPoints = atPoints;
        yGridEnabled = enabled;
        return this;
    }
    public GraphView setXLabels(boolean enabled) {
        setXLabelMode(enabled, false);
        return this;
    }
    public GraphView setXLabelMode(boolean enabled, boolean edges) {
        this.xLabelsEnabled = enabled;
        this.xLabelsEdgesOnly = edges;
        return this;
    }
    public GraphView setYLabelMode(boolean enabled, boolean edges) {
        this.yLabelsEnabled = enabled;
        this.yLabelsEdgesOnly = edges;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////

    private int textHeight(String text) {
        Rect bounds = new Rect();
        axisPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
    /**
     * Gives the tight pixel bounds of the drawn glyphs, which can be narrower than the advance
     * width.
     */
    private int textWidth(String text) {
        Rect bounds = new Rect();
        axisPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
}
