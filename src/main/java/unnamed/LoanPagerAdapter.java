/*
 * Pager adapter that builds one page per JSON object in a JSON array. instantiateItem maps a pager
 * position onto an item with position modulo pageCount. It creates that item's view once, caches
 * it in views by item index and adds it to the container. destroyItem only detaches the view, so
 * the cached view can be added again later. Each page's detail button hands its item's JSON to the
 * context, which is cast to ActionHandler.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import mafia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanPagerAdapter extends PagerAdapter
{
  public final int maxItems = 5000;
  private Context context;
  /**
   * Serves both as the count reported to the pager and as the modulus in instantiateItem. A value
   * of zero makes the modulo throw ArithmeticException. An index past the end of items makes the
   * lookup fail, and that page comes back null.
   */
  private int pageCount;
  private JSONArray items;
  /**
   * Cache of created page views indexed by item, with null slots for items not yet shown.
   */
  private List<View> views;

  public LoanPagerAdapter(Context context, int pageCount, JSONArray items)
  {
    this.context = context;
    this.pageCount = pageCount;
    this.items = items;
    this.views = new ArrayList();
  }

  private View createItemView(final JSONObject jsonObject, ViewGroup viewGroup)
  {
    View itemView = LayoutInflater.from(this.context).inflate(R.layout.mafia_loan_list_item, viewGroup, false);
    TextView titleView = itemView.findViewById(R.id.textTitle);
    TextView descriptionView0 = itemView.findViewById(R.id.textDescription0);
    TextView descriptionView1 = itemView.findViewById(R.id.textDescription1);
    TextView descriptionView2 = itemView.findViewById(R.id.textDescription2);
    TextView descriptionView3 = itemView.findViewById(R.id.textDescription3);
    TextView descriptionView4 = itemView.findViewById(R.id.textDescription4);
    ImageView productImage = itemView.findViewById(R.id.imageProduct);
    Button detailButton = itemView.findViewById(R.id.buttonDetail);
    try
    {
      // Without a name key the title keeps the text it was inflated with.
      if (jsonObject.has("name"))
        titleView.setText(jsonObject.getString("name"));
      bindText(descriptionView0, "desc0", jsonObject);
      bindText(descriptionView1, "desc1", jsonObject);
      bindText(descriptionView2, "desc2", jsonObject);
      bindText(descriptionView3, "desc3", jsonObject);
      bindText(descriptionView4, "desc4", jsonObject);
      if (jsonObject.has("image"))
      {
        String image = jsonObject.getString("image");
        // Any value starting with http, which includes https, is loaded as a URL; any other value
        // is loaded as a local path. With no image key the image view is left as inflated.
        if (image.startsWith("http"))
          ImageLoader.loadUrl(productImage, jsonObject.getString("image"));
        else
          ImageLoader.loadPath(productImage, image);
      }
      // The cast to ActionHandler happens on click, so a context that does not implement it throws
      // ClassCastException at click time, not while the page is built.
      detailButton.setOnClickListener(new View.OnClickListener()
      {
          @Override
          @Instrumented
          public void onClick(View view)
        {
            VdsAgent.onClick(this, view);
          try
          {
              ((ActionHandler)context).on(jsonObject);
          }
          catch (JSONException e)
          {
              // A JSONException thrown by the handler is logged, and the click has no further
              // effect.
              e.printStackTrace();
          }
        }
      });
    }
    catch (JSONException e)
    {
      // A JSONException while filling the page is logged, and the partly filled view is still
      // returned.
      e.printStackTrace();
    }
    return itemView;
  }

  private void bindText(TextView view, String key, JSONObject json)
  {
    // A null view or null JSON leaves the view untouched.
    if ((view != null) && (json != null))
    {
      String value = null;
      if (json.has(key))
        try
        {
          value = json.getString(key);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      // A missing key, a failed read and an empty string all hide the description.
      if (!TextUtils.isEmpty(value))
      {
        view.setText(value);
        view.setVisibility(View.VISIBLE);
      }
      else
      {
        // A hidden description also takes no layout space.
        view.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // Example: with pageCount 3, positions 0, 3 and 6 all map to item 0 and use its one cached
    // view.
    int index = position % this.pageCount;
    JSONObject item = null;
    try
    {
      item = (JSONObject)this.items.get(index);
    }
    catch(JSONException e)
    {
      // A failed lookup leaves item null, so nothing is added to the container and null is
      // returned.
      e.printStackTrace();
      item = null;
    }
    View page = null;
    if (item != null)
    {
        // A page view already created at this index is reused instead of being inflated again.
        if (this.views.size() > index)
            page = this.views.get(index);
        if (page == null)
        {
            page = createItemView(item, container);
            // Pads the cache with nulls up to index so that set can store at that slot when items
            // arrive out of order. Example: at size 1 with index 3, three nulls are added.
            while (this.views.size() <= index)
                this.views.add(null);
            this.views.set(index, page);
        }
        container.addView(page);
    }
    return page;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // Only detaches the page; its view stays in views for reuse.
    container.removeView((View)object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // instantiateItem returns the page view itself as the key, so an identity check is enough.
    return view == object;
  }

  @Override
  public int getCount()
  {
    return this.pageCount;
  }
}
