/*
 * Binds Items to single-TextView rows. One layoutMode serves as every row's view type, so a mode
 * change through updateItems makes RecyclerView inflate the other layout instead of reusing old
 * rows.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mafia.R;

/**
 * The rows of one picker level: a list (layoutMode 0) or grid tiles (1) of titles; a tap tells
 * the listener the row's position and its Item.
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Object object);
    }

    public static class Item {
        public final String title;
        private final String value;

        public Item(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            // The layout's root must be a TextView, or this cast throws ClassCastException.
            text = (TextView) view;
        }
    }

    private final Context context;
    private List<Item> items;
    private int layoutMode;
    private OnItemClickListener listener;

    public PickerAdapter(Context context, List<Item> items, int layoutMode) {
        this.context = context;
        // The caller's list is kept as-is, not copied.
        this.items = items;
        this.layoutMode = layoutMode;
    }

    public PickerAdapter setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void updateItems(List<Item> items, int layoutMode) {
        this.items = items;
        this.layoutMode = layoutMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type.
        return layoutMode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any mode other than 0 inflates the grid layout.
        int layout = viewType == 0 ? R.layout.dr_picker_item_line : R.layout.dr_picker_item_grid;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Item item = items.get(position);
        holder.text.setText(item.title);
        // A new listener is attached on each bind, capturing the item bound to this row.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    // The position is read at click time, so it follows later moves. It is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
