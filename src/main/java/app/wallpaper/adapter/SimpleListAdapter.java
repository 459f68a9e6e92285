/*
 * Supplies a public items list that owners fill directly, while subclasses handle counting, view
 * creation and binding.
 */
package app.wallpaper.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> items = new ArrayList();
}
