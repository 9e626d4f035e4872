// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.internal.pathview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.graphics.PathParser;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws SVG path data (given in a 24 x 24 box) scaled to the view's size.
 */
public class PathsView extends View {

    private static final float VIEWPORT = 24f;

    private final List<Path> paths = new ArrayList<Path>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[] {0xFF000000};

    public PathsView(Context context) {
        super(context);
    }

    public void parserPaths(String... pathData) {
        paths.clear();
        for (String data : pathData) {
            paths.add(PathParser.createPathFromPathData(data));
        }
        invalidate();
    }

    /**
     * Colours of the paths in order; the last one is used for any further paths.
     */
    public void parserColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        float scale = Math.min(getWidth(), getHeight()) / VIEWPORT;
        canvas.scale(scale, scale);
        for (int i = 0; i < paths.size(); i++) {
            paint.setColor(colors[Math.min(i, colors.length - 1)]);
            canvas.drawPath(paths.get(i), paint);
        }
        canvas.restoreToCount(saveCount);
    }
}
