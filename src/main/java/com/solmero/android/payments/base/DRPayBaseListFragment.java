/*
 * A base fragment that pages list items into an XListView through a PagedAdapter, with
 * pull-to-refresh and pull-to-load-more. Subclasses implement loadData and report back through
 * onDataLoaded, passing the timestamp they were given; results whose timestamp is stale are
 * dropped. startLoad clears readyToLoad and finishLoading sets it again, so a new load through
 * startLoad waits for the current one to finish. The refreshing flag makes the next load ask for
 * page 0 and clears the adapter when that page arrives. An empty-state footer shows while the
 * adapter holds no items, and the last refresh time is kept in SharedPreferences named after the
 * concrete class.
 */
package com.solmero.android.payments.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoneyFormat;
import unnamed.PagedAdapter;

public abstract class DRPayBaseListFragment<I> extends DRPayBaseFragment implements PagedAdapter.ItemBinder<I>,
		XListView.XListViewListener {
	protected XListView listView;
	protected PagedAdapter<I> adapter;

	/**
	 * Cleared by startLoad and set again by finishLoading, unless the data came only from the
	 * local store.
	 */
	protected boolean readyToLoad = true;
	private boolean refreshing;

	/**
	 * Timestamp of the load in flight; onDataLoaded drops any result that carries a different one.
	 */
	private long lastLoadTime = System.currentTimeMillis();

	private int pageSize = 10;

	private EmptyFooterHolder footerHolder;

	private boolean pullLoadEnabled;
	private int[] itemLayoutIds;
	private String tag;

	public DRPayBaseListFragment(boolean pullLoadEnabled, String tag, int... itemLayoutIds) {
		this.pullLoadEnabled = pullLoadEnabled;
		this.itemLayoutIds = itemLayoutIds;
		this.tag = tag;
	}

	/**
	 * Next page index for load-more: the adapter's page count, or 0 when there is no adapter or it
	 * holds no items.
	 */
	private int getLoadedCount() {
		return adapter == null || adapter.getCount() == 0 ? 0 : adapter.getPageCount();
	}

	/**
	 * For store data it shows the saved time, falling back to now when none is saved; otherwise it
	 * saves now with a synchronous commit and shows it.
	 */
	private void updateRefreshTime(boolean justLoadFromStore) {
		long now = System.currentTimeMillis();
		if (justLoadFromStore) {
			SharedPreferences prefs = getActivity().getSharedPreferences(getClass().getName(),
					Context.MODE_PRIVATE);
			long old = prefs.getLong("listRefreshTime", now);
			listView.setRefreshTime(MoneyFormat.formatTime(old));
		} else {
			getActivity().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE).edit()
					.putLong("listRefreshTime", now).commit();
			listView.setRefreshTime(MoneyFormat.formatTime(now));
		}
	}

	/**
	 * Returns false, doing nothing but disabling pull-load, while a load is already running; on a
	 * refresh it requests page 0 whatever the adapter holds.
	 */
	private boolean startLoad() {
		listView.setPullLoadEnable(false);
		if (readyToLoad) {
			readyToLoad = false;
			lastLoadTime = System.currentTimeMillis();

			if ((adapter == null || adapter.getCount() == 0) && shouldAutoLoad()) {
				showLoading();
			}
			int pageIndex = adapter == null ? 0 : adapter.getPageCount();
			loadData(refreshing ? 0 : pageIndex, getPageSize(), lastLoadTime);
			return true;
		}
		return false;
	}

	public abstract void loadData(int pageIndex, int pageSize, long timestamp);

	/**
	 * With pageSize 10 and totalCount 0, a full page of 10 sets the total to Integer.MAX_VALUE, so
	 * finishLoading keeps pull-load on; a page of 4 sets it to the adapter's count after the
	 * update, so pull-load turns off.
	 */
	public final void onDataLoaded(long totalCount, List<I> data, int pageIndex, long timestamp,
			boolean justLoadFromStore) {
		if (timestamp == lastLoadTime) {
			if (justLoadFromStore && getTotalCount() > 0)
				return;// if gotten data from store for onRefresh event, do not populate data
			updateRefreshTime(justLoadFromStore);
			if (pullLoadEnabled)
				listView.setPullLoadEnable(true);
			if (adapter == null) {
				// The first result builds the adapter on a copy of the data.
				List<I> initArray = data == null ? (new ArrayList<I>()) : (new ArrayList<I>(data));
				adapter = new PagedAdapter<I>(this.getActivity(), initArray, this, itemLayoutIds);
				listView.setAdapter(adapter);
			} else {
				if (refreshing) {
					adapter.clear();
				}
				adapter.updatePage(data, pageIndex);
			}

			if (totalCount == 0) {// total count not given
				if (data == null || data.size() < this.getPageSize())
					totalCount = this.getTotalCount();
				else if (data.size() > 0)
					totalCount = Integer.MAX_VALUE;
			}
			// Runs before setCurrentPage, which is given the derived total.
			this.finishLoading(true, (int) totalCount, justLoadFromStore);

			if (data != null && data.size() > 0) {
				adapter.setCurrentPage((int) totalCount);
			}
			adapter.notifyDataSetChanged();
			if (this.getTotalCount() == 0) {
				showEmpty();
			} else {
				hideEmpty();
			}
		}
	}

	@Override
	protected final void init(final Bundle savedInstanceState) {
		listView = (XListView) findViewInRoot(R.id.listView);
		if (listView == null)
			throw new RuntimeException("layout中没有找到id：listView");
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setXListViewListener(this);
		listView.setFadingEdgeLength(0);

		if (!pullLoadEnabled)
			listView.setPullLoadEnable(false);

		footerHolder = new EmptyFooterHolder(LayoutInflater.from(getContext()));
		listView.addFooterView(footerHolder.getRootView());
		hideEmpty();
		onListViewReady(listView);
	}

	public void onListViewReady(ListView listView) {

	}

	@Override
	public <T extends Entity> void onApiError(Object requestId, String errCode,
			ContentWrapper<T> rawContent) {
		// isSuccess false leaves the pull-load state alone and skips the adapter count, so this
		// works before any data has arrived.
		finishLoading(false, 0, false);
		if (getTotalCount() == 0) {
			showContent();
			hideEmpty();
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		super.onApiError(requestId, errCode, rawContent);
	}

	/** 刷新数据之后，如果要标记之前该列表的数据为过期数据，调用此方法，重启读取数据的读取和加载功能 */
	protected final void finishLoading(boolean isSuccess, int totalCount, boolean justLoadFromStore) {
		// After a store-only result readyToLoad stays false and refreshing is kept, so the network
		// result with the same timestamp is still accepted and still clears the list.
		readyToLoad = !justLoadFromStore;
		refreshing = justLoadFromStore ? refreshing : false;
		listView.stopRefresh();
		listView.stopLoadMore();

		// The adapter must exist when a successful load reaches this line with pull-load on; a
		// total above the loaded count keeps load-more available.
		if (isSuccess && pullLoadEnabled && totalCount > adapter.getCount())
			listView.setPullLoadEnable(true);
		else if (isSuccess)
			listView.setPullLoadEnable(false);
		if (shouldAutoLoad()) {
			resetLoading();
		}
	}

	public void onRetry() {
		// Starts a reload only when nothing is shown and no load is running.
		if ((adapter == null || adapter.getCount() == 0) && readyToLoad) {
			requestRefresh();
		}
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.normal_list_layout;
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		// Reloads only an empty list, so items already shown are not thrown away.
		if (adapter == null || adapter.getCount() == 0) {
			refresh();
		}
	}

	@Override
	public void onDestroy() {
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Resets the load flags so a recreated view can start loading again.
		readyToLoad = true;
		refreshing = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// On API levels above 11 this adds a fixed string entry to outState before the superclass
		// saves.
		if (Build.VERSION.SDK_INT > 11) {
			outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
					"WORKAROUND_FOR_BUG_19917_VALUE");
		}
		super.onSaveInstanceState(outState);
		this.setUserVisibleHint(true);
	}

	/** Override will applies */
	protected void showEmpty() {
		footerHolder.show();
	}

	/** Override will applies */
	protected void hideEmpty() {
		footerHolder.hide();
	}

	/**
	 * override to skip showing and resetting the loading state around loads
	 */
	protected boolean shouldAutoLoad() {
		return true;
	}

	/**
	 * Number of items loaded into the adapter, not the server's total.
	 */
	protected int getTotalCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	protected final void refresh() {
		hideEmpty();
		// Setting both flags lets startLoad proceed even while another load is running, and makes
		// it ask for page 0.
		refreshing = true;
		readyToLoad = true;
		startLoad();
	}

	protected final int getPageSize() {
		return pageSize;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		// Calls loadData directly, reusing lastLoadTime so the result still passes the timestamp
		// check in onDataLoaded.
		loadData(getLoadedCount(), getPageSize(), lastLoadTime);
	}

	static class EmptyFooterHolder extends AutomaticViewHolder {
		@Res
		private View emptyView;
		@Res
		private ImageView imgEmpty;
		@Res
		private TextView txtLabel;
		@Res
		private TextView txtSubLabel;
		@Res
		private Button btnEmpty;

		public EmptyFooterHolder(LayoutInflater inflater) {
			super(inflater, R.layout.no_data_listview_footer);
		}

		public void show() {
			rootView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}

		/**
		 * Both the root and the inner view go GONE, so the hidden footer takes no room at the end
		 * of the list.
		 */
		public void hide() {
			rootView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}

	}
}
