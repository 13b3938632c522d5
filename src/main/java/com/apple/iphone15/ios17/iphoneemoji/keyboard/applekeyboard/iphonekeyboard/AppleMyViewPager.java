/*
 * A ViewPager whose swiping can be switched off. While blockSwipe is true it never intercepts
 * touch events, so the pager does not take over drags from its child views.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AppleMyViewPager extends ViewPager {
 
    private boolean blockSwipe = false;
 
    public AppleMyViewPager(Context pagerContext, AttributeSet pagerAttrs) {
        super(pagerContext, pagerAttrs);
    }
 
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if(this.blockSwipe)
            return false;        	
        return super.onInterceptTouchEvent(paramMotionEvent);
    }
 
    /**
     * Takes effect from the next touch event the pager would intercept; passing false restores
     * normal ViewPager behavior.
     */
    public void setBlockSwipe(boolean swipeBlocked) {
        this.blockSwipe = swipeBlocked;
    }
}
