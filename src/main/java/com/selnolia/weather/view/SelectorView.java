/*
 * A LinearLayout inside a RelativeLayout that slides to a target top margin, covering part of the
 * remaining distance on each draw until it lands on finalTopMargin. The scroll methods only move
 * the target and request a redraw, while setFinalTop jumps there without animation.
 */
package com.selnolia.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SelectorView extends LinearLayout{
    private boolean needScroll = false;
    private int finalTopMargin = 0;

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the animation in onDraw would never
        // run.
        setWillNotDraw(false);
        finalTopMargin = getTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(needScroll){
            // move 80% of the remaining distance each frame
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Example: from 0 toward 100 the margin goes 80, 96, 99, 100; rounding moves at least
            // one pixel while any gap remains, so the loop ends exactly on the target.
            params.topMargin += Math.round((finalTopMargin - params.topMargin) * 0.8);
            setLayoutParams(params);
            if(params.topMargin != finalTopMargin){
                invalidate();
            }else {
                needScroll = false;
            }
        }
    }

    public void scrollToTop(int top){
        finalTopMargin = top;
        needScroll = true;
        invalidate();
    }

    public void scrollUp(int appearHeight){
        // Offsets the target rather than the current margin, so repeated calls during an animation
        // add up.
        finalTopMargin -= appearHeight;
        needScroll = true;
        invalidate();
    }

    public void scrollDown(int foldHeight){
        finalTopMargin += foldHeight;
        needScroll = true;
        invalidate();
    }

    public void setFinalTop(int top){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = top;
        finalTopMargin = top;
    }
}
