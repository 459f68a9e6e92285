/*
 * Gives every item the same inset of space / 2 on all four sides. Integer division drops an odd
 * remainder, so a space of 9 leaves 4 per side and 8 between neighbours.
 */
package app.live.wallpaper.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves half the spacing on each side of every item, so neighbours end up one spacing apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
