package unnamed;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the liveness licence for an id and hands it to each registered licence manager, which
 * checks it. Run it off the main thread.
 */
public class LicenseFetcher {
    private final Context context;
    private final List<LivenessLicenseManager> managers = new ArrayList<>();

    public LicenseFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(LivenessLicenseManager manager) {
        managers.add(manager);
    }

    public void fetchLicense(String licenseId) {
        for (LivenessLicenseManager manager : managers) {
            manager.a(licenseId);
        }
    }
}
