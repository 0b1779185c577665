/*
 * Starts the shared bootstrap with the application context and a custom-action handler that
 * ignores every action.
 */
package unnamed;

import android.content.Context;

public class AppBootstrap extends BaseBootstrap {

    public static void init(Context application) {
        setup(application, new CustomActionHandler() {
            @Override
            public void handleCustomAction(Context context, String action) {

            }
        });
    }
}
