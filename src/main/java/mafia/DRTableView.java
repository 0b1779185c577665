/*
 * Uses a DRListViewHeader as the pull-down header and rewrites DRPullRefresh settings in incoming
 * JSON before the parent class receives them.
 */
package mafia;

import android.content.Context;

import com.hero.HeroTableView;

import mafia.views.DRListViewHeader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊的TableView, 使用DRListViewHeader作为下拉刷新的header.
 * 支持DRPullRefresh配置以及closeDRRefresh方法.
 */
public class DRTableView extends HeroTableView
{

	public DRTableView(Context context) {
		super(context);
	}

	/**
	 * Creates the header, keeps its loading view, adds it as a list header and makes this view its
	 * stop listener.
	 */
	@Override
	protected void a(Context mContext) {
		c = new DRListViewHeader(mContext);
        d = ((DRListViewHeader)c).getLoadingView();
        addHeaderView(c);
        c.setOnStopListener(this);
    
	}
	
	@Override
	public void on(JSONObject object) throws JSONException {
		// A method key is examined only when DRPullRefresh is absent.
		if (object.has("DRPullRefresh")) {
			// Copied under pullRefresh so the super call at the end sees it there; the original
			// key stays in the object.
			object.put("pullRefresh", (JSONObject) object.get("DRPullRefresh"));
		}else if (object.has("method")) {
			if ("closeDRRefresh".equals(object.getString("method"))) {
				a();
			}
		}
		
		super.on(object);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		e = c.getHeaderFixHeight();
	}

}
