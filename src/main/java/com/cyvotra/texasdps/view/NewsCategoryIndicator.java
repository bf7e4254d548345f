/*
 * A LinearLayout that fills a right triangle in its top-left corner with a single colour.
 * drawTriangle rebuilds the paint and path whenever the colour changes or the view is measured,
 * and onDraw only paints that stored path.
 */
package com.cyvotra.texasdps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotra.texasdps.TexasDPSApplication;

/**
 * A colored triangle indicator drawn in the corner of the layout
 */
public class NewsCategoryIndicator extends LinearLayout {
    //Fields
    private int width, height;
    /**
     * A value of 0 means unset, and drawTriangle shows red instead.
     */
    private int color;
    Paint trianglePaint;
    Path trianglePath;


    public NewsCategoryIndicator(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, so this call is needed for the triangle to appear.
        setWillNotDraw(false);
        drawTriangle(context);
    }

    public NewsCategoryIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        drawTriangle(context);
    }


    public void setColor(int color) {
        this.color = color;
        drawTriangle(TexasDPSApplication.applicationContext);
    }

    /**
     * Parses "r,g,b" text. For example, " 12, 34 ,56" loses its spaces to become "12,34,56" and
     * then Color.rgb(12,34,56). A null value keeps the current colour. Fewer than three parts or a
     * non-numeric part throws.
     */
    public void setRgb(String rgb) {
        if (rgb == null) {
            drawTriangle(TexasDPSApplication.applicationContext);
        } else {
            String[] rgbarray = rgb.trim().replace(" ","").split(",");
            this.color = Color.rgb(Integer.valueOf(rgbarray[0]), Integer.valueOf(rgbarray[1]), Integer.valueOf(rgbarray[2]));
            drawTriangle(TexasDPSApplication.applicationContext);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path depends on the measured size, so it is rebuilt after every measure.
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        drawTriangle(TexasDPSApplication.applicationContext);
    }

    /**
     * This method does not draw anything itself. It prepares the paint and path that onDraw uses.
     */
    private void drawTriangle(Context context) {
        trianglePaint = new Paint();
        trianglePaint.setStyle(Paint.Style.FILL);

        // Fully transparent black is also 0, so it is drawn as red too.
        if (color == 0) {
            trianglePaint.setColor(Color.RED);
        } else {
            trianglePaint.setColor(color);
        }

        trianglePath = createTriangle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(trianglePath, trianglePaint);
    }

    /**
     * For a view 100 wide and 40 tall, the vertices are (0,0), (0,100) and (40,0). Before the
     * first measure, width and height are 0, so the path is empty.
     */
    private Path createTriangle() {
        Point a = new Point(0, 0);
        Point b = new Point(0, width);
        Point c = new Point(height, 0);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        return path;
    }


}
