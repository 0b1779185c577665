/*
 * Bridges a web page to native sharing: methods marked @JavascriptInterface are callable from
 * script in a WebView this object is added to, and each forwards to the optional ShareListener.
 * enableShareMenu stores the page's share data and asks the listener to show a menu; performShare
 * later sends that stored data, but only when a link is set. share passes its arguments straight
 * through without storing them. The literal string "null" is treated as null, and without a
 * listener the calls only log.
 */
package unnamed;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class ShareBridge
{

    public interface ShareListener
    {
        /**
         * Takes link before iconUrl, the reverse of the order the script-facing methods receive
         * them.
         */
        void onShare(String title, String des, String link, String iconUrl);

        void onShowMenu();

        void onDisableMenu();
    }

    private ShareListener listener;

    public ShareBridge()
    {
    }
    public ShareBridge(ShareListener listener)
    {
        this.listener = listener;
    }
    protected String title;
    protected String description;
    protected String link;
    protected String iconUrl;

    public void performShare()
    {
        if (listener!= null)
        {
            if (link!= null)
            {
                Log.d("Share",String.format("perform share:\n\t\t\ttitle: %1$s\n\t\t\tdes: %2$s\n\t\t\ticonUrl: %3$s\n\t\t\tlink: %4$s", title, description,iconUrl,link));

                listener.onShare(title,description,link,iconUrl);
            }
        }
    }
    @JavascriptInterface
    public void disableShareMenu(){
        Log.d("Share","disableShareMenu");

        if (listener!=null){
            listener.onDisableMenu();
        }
    }
    @JavascriptInterface
    public void enableShareMenu(final String title, final String description,final String iconUrl,final String link)
    {
        Log.d("Share",String.format("native show share menu:\n\t\t\ttitle: %1$s\n\t\t\tdes: %2$s\n\t\t\ticonUrl: %3$s\n\t\t\tlink: %4$s", title, description,iconUrl,link));
        this.title = (title==null||title.equals("null"))?null:title;
        this.description =(description==null|| description.equals("null"))?null:description;
        this.link = (link==null||link.equals("null"))?null:link;
        this.iconUrl = (iconUrl==null||iconUrl.equals("null"))?null:iconUrl;
        if (listener != null)
        {
            listener.onShowMenu();
        }

    }

    @JavascriptInterface
    public void share(String title, String description,String iconUrl,String link)
    {
        Log.d("Share",String.format("native share:\n\t\t\ttitle: %1$s\n\t\t\tdes: %2$s\n\t\t\ticonUrl: %3$s\n\t\t\tlink: %4$s", title, description,iconUrl,link));

        // These lines reassign the parameters, not the fields, so a direct share leaves the stored
        // menu data unchanged.
        title = (title==null||title.equals("null"))?null:title;
        description =(description==null|| description.equals("null"))?null:description;
        link = (link==null||link.equals("null"))?null:link;
        iconUrl = (iconUrl==null||iconUrl.equals("null"))?null:iconUrl;

        if (listener != null)
        {
            listener.onShare(title,description,link,iconUrl);
        }

    }

}
