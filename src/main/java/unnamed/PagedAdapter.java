/*
 * List adapter that keeps a flat item list split into fixed pages of ten and replaces, appends or
 * truncates one page at a time. updatePage splices a page of results into the list and recomputes
 * pageCount. getView inflates a layout chosen by view type, passes each row to the ItemBinder, and
 * calls a LastItemListener, if one is present, when the final row is bound. More than one layout
 * requires the binder to also implement ViewTypeProvider, which returns an index into layoutIds.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagedAdapter<I> extends BaseAdapter {

    /**
     * Page size is fixed at ten. All page index arithmetic below is based on it.
     */
    private int pageSize = 10;
    private int currentPage;
    private int pageCount;

    private LayoutInflater inflater;
    private ItemBinder<I> viewBinder;

    private List<I> items;
    private LastItemListener pageListener;
    private Context context;
    private int[] layoutIds;

    public PagedAdapter(Context context, List<I> items,
                        ItemBinder<I> viewBinder, int... layoutIds) {
        if (viewBinder == null) {
            throw new NullPointerException();
        }
        // A null list becomes a new empty list. A non-null list is kept as given, not copied, so
        // later edits reach the caller's list.
        if (items == null) {
            items = new ArrayList<I>();
        }
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.viewBinder = viewBinder;
        this.layoutIds = layoutIds;
        // One layout is required. Several layouts are allowed only if the binder implements
        // ViewTypeProvider.
        if (layoutIds == null || layoutIds.length == 0 || (layoutIds.length > 1 && !(viewBinder instanceof ViewTypeProvider))) {
            throw new IllegalArgumentException();
        }
        // Ceiling division. Example: 25 items gives 2 + 1 = 3 pages; 20 items gives 2.
        pageCount = items.size() / pageSize + (items.size() % pageSize == 0 ? 0 : 1);
    }

    /**
     * Removes the element at fromIndex once for each index in the range. Each removal shifts the
     * later elements down into that slot.
     */
    private void removeRange(List<?> list, int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; i++) {
            list.remove(fromIndex);
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCurrentPage(int i) {
        currentPage = i;
    }

    public static interface ItemBinder<I> {
        // 给itemView绑定数据
        void bind(Context context, View itemView, I item, int position);
    }

    /**
     * An empty page 0 resets the list. An empty later page truncates the list to the pages before
     * it. A page starting past the end is appended. A short page replaces everything from its
     * start. A full page overwrites its slot.
     */
    public void updatePage(List<I> more, int page) {
        if (more == null || more.size() == 0) {
            if (page == 0) {
                // 可以重置表
                items.clear();
            } else {
                // 缩减list
                items = items.subList(0, Math.min(page * pageSize, items.size()));
            }
            pageCount = items.size() / pageSize + (items.size() % pageSize == 0 ? 0 : 1);
        } else {
            int fromIndex = pageSize * page;
            if (items.size() <= fromIndex) {
                // Example: 20 items and page 2 appends the new items at index 20.
                items.addAll(more);
            } else {
                if (more.size() < pageSize) {
                    // Example: 30 items and 4 new items for page 1 leaves 14 items, which drops
                    // the later pages.
                    items = items.subList(0, fromIndex);
                    items.addAll(more);
                } else {
                    // Example: 30 items and 10 new items for page 1 removes indices 10 to 19 and
                    // inserts the new items at 10, so there are still 30.
                    int toIndex = Math.min(pageSize + fromIndex, items.size());
                    removeRange(items, fromIndex, toIndex);
                    items.addAll(fromIndex, more);
                }
            }
            pageCount = items.size() / pageSize + (items.size() % pageSize == 0 ? 0 : 1);
        }
    }

    public void clear() {
        items.clear();
        pageCount = 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public I getItem(int position) {
        // Returns null past the end instead of throwing.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a provider the base adapter returns 0, which selects layoutIds[0]. A provider
        // must return values from 0 to layoutIds.length - 1.
        return viewBinder instanceof ViewTypeProvider ? ((ViewTypeProvider) viewBinder).getViewType(position) : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated. Recycled views already match the view type, because
            // getViewTypeCount reports one type per layout.
            convertView = inflater.inflate(layoutIds[getItemViewType(position)], parent, false);
        }
        if (viewBinder != null) {
            viewBinder.bind(context, convertView, items.get(position), position);
        }
        // Fires while the last row is bound, except when that row is at position 0.
        if (pageListener != null && position > 0 && position == items.size() - 1) {
            pageListener.onLastItem(this, currentPage > items.size() ? true : false);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per supplied layout.
        return layoutIds.length;
    }

    public interface ViewTypeProvider {
        int getViewType(int position);
    }

    public interface LastItemListener {
        public void onLastItem(PagedAdapter<?> adapter, boolean hasMore);
    }
}
