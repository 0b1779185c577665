/*
 * Inflates the toast layout, fills its icon and text views, and hands the finished Toast to
 * VdsAgent.showToast.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmero.android.drprotection.R;
import com.growingio.android.sdk.agent.VdsAgent;

public class IconToast {
    /**
     * icon and message are resource ids. The custom layout is shown centred for a short duration
     * through VdsAgent.showToast.
     */
    public static void showToast(Context context, int icon, int message) {
        LayoutInflater inflater= LayoutInflater.from(context);
        // With a null root, the layout_ attributes of the inflated layout's root view are not
        // applied.
        View layout = inflater.inflate(R.layout.drprotection_toast, null);
        layout.findViewById(R.id.layoutRoot).setBackgroundResource(R.drawable.dr_toast_bg);
        ImageView img = layout.findViewById(R.id.imgIcon);
        TextView tvMsg = layout.findViewById(R.id.tvMsg);
        img.setImageResource(icon);
        // The int overload of setText resolves message as a string resource.
        tvMsg.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }


}
