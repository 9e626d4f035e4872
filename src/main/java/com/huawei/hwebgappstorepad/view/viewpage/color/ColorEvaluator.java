package com.huawei.hwebgappstorepad.view.viewpage.color;

import android.graphics.Color;

/**
 * Colours between a start and an end colour in a fixed number of steps; each ARGB channel moves
 * evenly. Step 0 gives the start colour, the last step the end colour.
 */
public class ColorEvaluator {

    private final int startColor;
    private final int endColor;
    private final int steps;

    public ColorEvaluator(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
    }

    /**
     * @param step 0 to the step count; values outside are held to that range
     */
    public int getColor(int step) {
        float fraction = Math.max(0, Math.min(steps, step)) / (float) steps;
        return Color.argb(
                mix(Color.alpha(startColor), Color.alpha(endColor), fraction),
                mix(Color.red(startColor), Color.red(endColor), fraction),
                mix(Color.green(startColor), Color.green(endColor), fraction),
                mix(Color.blue(startColor), Color.blue(endColor), fraction));
    }

    private static int mix(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
