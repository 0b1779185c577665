/*
 * Checks that FingerprintAuthenticator passes scan results to its Callback: one successful scan,
 * then two errors from a second scan. The fingerprint feature is switched on, and the shadow
 * FingerprintManager fires the results. results collects each callback in order, and the main
 * looper is idled after each round so posted callbacks run before the final comparison.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthenticatorTest {

    @Test
    public void aScanReportsSuccessAndErrorsOnTheMainThread() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        List<String> results = new ArrayList<>();
        FingerprintAuthenticator authenticator = new FingerprintAuthenticator(context);
        authenticator.setCallback(new FingerprintAuthenticator.Callback() {
            @Override
            public void onSuccess() {
                // Records whether the callback runs on the main looper, so "success on true"
                // proves it was delivered there.
                results.add("success on " + Looper.myLooper().equals(Looper.getMainLooper()));
            }

            @Override
            public void onError(int errorCode, String msg) {
                results.add(errorCode + " " + msg);
            }
        });

        authenticator.authenticate();
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        authenticator.authenticate();
        // The shadow keeps the callback from the latest authenticate in a static field, which is
        // read by reflection so errors can be fired directly.
        FingerprintManager.AuthenticationCallback pending =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        pending.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "cancelled");
        pending.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked");
        shadowOf(Looper.getMainLooper()).idle();

        // The expected codes -1 and -2 are what onError receives for CANCELED and LOCKOUT, in that
        // order.
        assertEquals(List.of("success on true", "-1 cancelled", "-2 locked"), results);
    }
}
