/*
 * Linear RecyclerView layout manager that keeps the standard vertical or horizontal behaviour but
 * opts out of predictive item animations, so RecyclerView skips the pre-layout pass those
 * animations need.
 */
package com.renlevo.todo.cloud;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    /**
     * The four-argument signature is the one RecyclerView uses when it builds a layout manager
     * named in XML attributes.
     */
    public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Always reports false for this layout manager hook.
    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
