package app.wallpaper.adapter;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.Objects;

/**
 * Handles the "more" button of a GameCategoryAdapter row by opening the full game list for that
 * category.
 */
public final class GameMoreClickListener implements View.OnClickListener {
    public final GameCategoryAdapter.GameCategoryViewHolder viewHolder;

    public GameMoreClickListener(GameCategoryAdapter.GameCategoryViewHolder gameCategoryViewHolder) {
        this.viewHolder = gameCategoryViewHolder;
    }


    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(this.viewHolder);
        // The tag is the row position set in GameCategoryViewHolder.bind. getItem throws if the
        // position is past the end of items.
        int position = ((Integer) view.getTag()).intValue();
        GameBean gameBean = this.viewHolder.categoryAdapter.getItem(position);
        // A null category entry makes the tap do nothing.
        if (gameBean != null) {
            GameListActivity.launchForResult(this.viewHolder.categoryAdapter.fragment, 8, gameBean, false, position, false);
        }
    }
}
