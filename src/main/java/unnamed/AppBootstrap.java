package unnamed;

import android.app.Application;
import android.content.Context;

public class AppBootstrap extends BaseBootstrap {

    public static void init(Application application) {
        // The registered handler ignores every custom action.
        setup(application, new ActionHandler() {
            @Override
            public void handleCustomAction(Context context, String action) {

            }
        });
    }
}
