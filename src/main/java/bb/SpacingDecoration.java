/*
 * Adds a fixed pixel gap under every RecyclerView row by setting only the bottom offset.
 */
package bb;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given space, in pixels, below each row. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No position is checked, so the last row also gets the gap.
        outRect.bottom = space;
    }
}
