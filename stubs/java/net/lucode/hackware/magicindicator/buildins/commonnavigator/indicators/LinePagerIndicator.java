// Stand-in for the MagicIndicator tab-indicator library (LinePagerIndicator), written for this app's
// calls: a line along the bottom, under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is lineWidth wide, centred under the tab (otherwise it spans the tab). */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private int[] colors = {Color.BLACK};
    private int index;
    private int tabLeft;
    private int tabRight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    /** Tab i is underlined in colors[i % colors.length]. */
    public void setColors(int... colors) {
        if (colors.length > 0) this.colors = colors;
        invalidate();
    }

    @Override
    public void onTabSelected(int index, int left, int right) {
        this.index = index;
        tabLeft = left;
        tabRight = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tabRight <= tabLeft) return;
        float left = tabLeft;
        float right = tabRight;
        // Any mode but MODE_EXACTLY spans the whole tab here; the real class also has
        // MODE_WRAP_CONTENT, which fits the title text.
        if (mode == MODE_EXACTLY) {
            float centre = (tabLeft + tabRight) / 2f;
            left = centre - lineWidth / 2;
            right = centre + lineWidth / 2;
        }
        paint.setColor(colors[index % colors.length]);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
