/*
 * Stand-in for the BQS device-risk SDK, which is not served: what the client is started with.
 */
package unnamed;

public class BqsParams {
    String appId;
    boolean highSpeedMode;
    boolean gatherGps;
    boolean gatherSms;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHighSpeedMode(boolean highSpeedMode) {
        this.highSpeedMode = highSpeedMode;
    }

    public void setGatherGps(boolean gatherGps) {
        this.gatherGps = gatherGps;
    }

    public void setGatherSms(boolean gatherSms) {
        this.gatherSms = gatherSms;
    }
}
