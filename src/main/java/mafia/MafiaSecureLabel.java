/*
 * Label that shows masked personal numbers: after HeroLabel applies the data, each present
 * "phone", "personId" or "bankCard" key overwrites the text, so the last one present wins.
 */
package mafia;

import android.content.Context;

import com.hero.HeroLabel;

import org.json.JSONException;
import org.json.JSONObject;

public class MafiaSecureLabel extends HeroLabel {
    public MafiaSecureLabel(Context context) {
        super(context);
    }

    @Override
    public void on(JSONObject data) throws JSONException {
        super.on(data);
        if (data.has("phone")) {
            String phone = data.getString("phone");
            // mask four digits in the middle of the number
            String middle = phone.length() > 4 ? phone.substring(4, Math.min(8, phone.length())) : "";
            // For example, "12345678901" becomes "1234****901"; a 6-character value also gets four
            // stars, and a value of 4 or fewer characters is shown as is.
            setText(middle.isEmpty() ? phone : phone.substring(0, 4) + "****" + phone.substring(4 + middle.length()));
        }
        if (data.has("personId")) {
            String personId = data.getString("personId");
            // Keeps the first 5 characters and everything from index 12, so 18 characters keep the
            // last 6; fewer than 12 characters throws.
            setText(personId.substring(0, 5) + "************" + personId.substring(12));
        }
        if (data.has("bankCard")) {
            String bankCard = data.getString("bankCard");
            // replace swaps every occurrence of all but the last four characters for 12 stars, so
            // 16 digits show as 12 stars plus the last four.
            setText(bankCard.replace(bankCard.substring(0, bankCard.length() - 4), "************"));
        }
    }
}
