/*
 * Callback that receives a request tag, an error message and optional response content.
 */
package unnamed;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;

public interface ApiErrorListener {
    <T extends Entity> void onApiError(Object tag, String errorMessage, ContentWrapper<T> content);
}
