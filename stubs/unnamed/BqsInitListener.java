/*
 * Stand-in for the BQS device-risk SDK, which is not served: how the client reports its start.
 */
package unnamed;

public interface BqsInitListener {
    void onSuccess(String token);

    void onFailure(String resultCode, String resultDesc);
}
