// Stand-in for the Megvii liveness SDK's licence manager (com.megvii.livenessdetection.LivenessLicenseManager).
// The licence check stays in force: no licence can be had here, so every licence offered is
// refused and the manager never holds one.
package com.megvii.livenessdetection;

import android.content.Context;
import android.util.Log;

public class LivenessLicenseManager {
    private final Context context;
    private long expiry;

    public LivenessLicenseManager(Context context) {
        this.context = context;
    }

    /** Takes the licence fetched for licenseId; always refused. Returns the licence's expiry (0: none). */
    public long a(String licenseId) {
        Log.w("LivenessLicenseManager", "licence refused for " + licenseId);
        return expiry;
    }

    /** The expiry of the licence held, 0 when none is held. */
    public long b() {
        return expiry;
    }
}
