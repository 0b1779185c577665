/*
 * DRUpgrade variant that supplies "cash-android" as its platform string.
 */
package mafia;

import android.content.Context;

public class DRCashUpgrade extends DRUpgrade
{
    public DRCashUpgrade(Context context)
    {
        super(context);
    }

    @Override
    protected String getPlatform() {
        return "cash-android";
    }
}
