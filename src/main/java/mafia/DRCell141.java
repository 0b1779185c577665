/*
 * Binds a cell layout with bank name, card type, card number and branch name labels, and fills
 * them from a JSON object. bindViews looks each view up once. on then applies whichever keys are
 * present and hands the object to the superclass handler afterwards, so bindViews must have run
 * before on.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hero.HeroView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsCallback;

public class DRCell141 extends DRCell14 implements JsCallback {
    protected TextView bankName;
    protected TextView cardType;
    protected TextView cardNum;
    protected TextView branchName;

    public DRCell141(Context context) {
        super(context);
    }

    public DRCell141(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRCell141(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DRCell141(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View view) {
        // Each lookup runs only while the field is still null, so later calls keep the first views
        // found; tagsLayout and imageView are inherited fields bound here from the same layout.
        if(cardType == null){
            cardType = view.findViewById(R.id.txtCardType);
        }
        if(bankName == null){
            bankName = view.findViewById(R.id.txtBankName);
        }
        if(cardNum == null){
            cardNum = view.findViewById(R.id.txtCardNumber);
        }
        if(branchName == null){
            branchName = view.findViewById(R.id.txtBankBranch);
        }
        if(tagsLayout == null){
            tagsLayout = view.findViewById(R.id.tagsLayout);
        }
        if (imageView == null){
            imageView = view.findViewById(R.id.imgIcon);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dr_cell_141;
    }

    @Override
    public void on(JSONObject object) throws JSONException {
        HeroView.on(this,object);

        // A missing key leaves the label's earlier text in place; each key holds an object whose
        // "text" entry getStringFromJson extracts.
        if (object.has("bankName")) {
            setItemText(bankName, getStringFromJson(object.get("bankName"), "text"));
        }

        if (object.has("cardType")) {
            setItemText(cardType, getStringFromJson(object.get("cardType"), "text"));
        }

        if (object.has("cardNum")) {
            setItemText(cardNum, getStringFromJson(object.get("cardNum"), "text"));
        }

        if(object.has("branchName")){
            setItemText(branchName,getStringFromJson(object.get("branchName"),"text"));
        }
        // Runs last, so the superclass handles the same object only after these labels are set.
        super.on(object);
    }

}
