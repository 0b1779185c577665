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
  private int pageCount;
  private JSONArray items;
  private List<View> views;

  public LoanPagerAdapter(Context paramContext, int paramInt, JSONArray paramJSONArray)
  {
    this.context = paramContext;
    this.pageCount = paramInt;
    this.items = paramJSONArray;
    this.views = new ArrayList();
  }

  /**
   * A JSONException while reading name or image stops all later binding, including the detail
   * button's listener, but the partly filled view is still returned.
   */
  private View createItemView(final JSONObject jsonObject, ViewGroup viewGroup)
  {
    View localView = LayoutInflater.from(this.context).inflate(R.layout.mafia_loan_list_item, viewGroup, false);
    TextView localTextView0 = (TextView)localView.findViewById(R.id.textTitle);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.textDescription0);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.textDescription1);
    TextView localTextView3 = (TextView)localView.findViewById(R.id.textDescription2);
    TextView localTextView4 = (TextView)localView.findViewById(R.id.textDescription3);
    TextView localTextView5 = (TextView)localView.findViewById(R.id.textDescription4);
    ImageView localImageView = (ImageView)localView.findViewById(R.id.imageProduct);
    Button localButton = (Button)localView.findViewById(R.id.buttonDetail);
    try
    {
      if (jsonObject.has("name"))
        localTextView0.setText(jsonObject.getString("name"));
      bindText(localTextView1, "desc0", jsonObject);
      bindText(localTextView2, "desc1", jsonObject);
      bindText(localTextView3, "desc2", jsonObject);
      bindText(localTextView4, "desc3", jsonObject);
      bindText(localTextView5, "desc4", jsonObject);
      if (jsonObject.has("image"))
      {
        String str = jsonObject.getString("image");
        // Values starting with "http", which includes "https", load as URLs. Everything else loads
        // as a local path.
        if (str.startsWith("http"))
          ImageLoader.loadUrl(localImageView, jsonObject.getString("image"));
        else
          ImageLoader.loadPath(localImageView, str);
      }
      localButton.setOnClickListener(new View.OnClickListener()
      {
          @Override
          @Instrumented
          public void onClick(View paramView)
        {
            // Runs before the handler, so every click is reported even if the handler throws.
            VdsAgent.onClick(this, paramView);
          try
          {
              ((ActionHandler)context).on(jsonObject);
          }
          catch (JSONException localJSONException)
          {
              localJSONException.printStackTrace();
          }
        }
      });
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localView;
  }

  /**
   * Shows the view only for a non-empty value. A missing key, a read error or an empty string
   * hides it.
   */
  private void bindText(TextView paramTextView, String paramString, JSONObject paramJSONObject)
  {
    if ((paramTextView != null) && (paramJSONObject != null))
    {
      String str = null;
      if (paramJSONObject.has(paramString))
        try
        {
          str = paramJSONObject.getString(paramString);
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      if (!TextUtils.isEmpty(str))
      {
        paramTextView.setText(str);
        paramTextView.setVisibility(View.VISIBLE);
      }
      else
      {
        // 8 is View.GONE, so a hidden description also takes no layout space.
        paramTextView.setVisibility(8);
      }
    }
  }

  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    // Wraps the position into the item range. For example, with pageCount 3, position 4 maps to
    // item 1. A pageCount of 0 throws here.
    int i = paramInt % this.pageCount;
    JSONObject localJSONObject = null;
    try
    {
      localJSONObject = (JSONObject)this.items.get(i);
    }
    catch(JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      localJSONObject = null;
    }
    View localView1 = null;
    // When the item cannot be read, nothing is added and null is returned for this page.
    if (localJSONObject != null)
    {
        // A page view already created at index i is reused instead of being inflated again.
        if (this.views.size() > i)
            localView1 = (View)this.views.get(i);
        if (localView1 == null)
        {
            localView1 = createItemView(localJSONObject, paramViewGroup);
            while (this.views.size() <= i)
                this.views.add(null);
            this.views.set(i, localView1);
        }
        paramViewGroup.addView(localView1);
    }
    return localView1;
  }

  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    // Only detaches the view. It stays in views, so a later instantiateItem can add it back.
    paramViewGroup.removeView((View)paramObject);
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  @Override
  public int getCount()
  {
    return this.pageCount;
  }
}
