/* Stand-in for williamchart 2.5 (com.db.chart, not served here): only the members this app calls. */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.db.chart.model.ChartSet;
import com.db.chart.model.LineSet;

import java.util.List;

/** Draws each LineSet as a polyline, or with smooth curves between its points. */
public class LineChartView extends ChartView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDrawData(Canvas canvas, List<ChartSet> data) {
        for (ChartSet set : data) {
            if (!(set instanceof LineSet) || set.size() == 0) {
                continue;
            }
            LineSet line = (LineSet) set;
            int count = line.size();
            path.reset();
            float previousX = xPosition(0, count);
            float previousY = yPosition(line.getValue(0));
            path.moveTo(previousX, previousY);
            for (int i = 1; i < count; i++) {
                float x = xPosition(i, count);
                float y = yPosition(line.getValue(i));
                if (line.isSmooth()) {
                    // Horizontal tangents at each point: control points half-way across.
                    float middleX = (previousX + x) / 2f;
                    path.cubicTo(middleX, previousY, middleX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                previousX = x;
                previousY = y;
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getThickness());
            // Only the line stroke is drawn here, unlike williamchart, whose LineChartView can
            // also draw each set's dots and an area fill or gradient under the line.
            canvas.drawPath(path, linePaint);
        }
    }
}
