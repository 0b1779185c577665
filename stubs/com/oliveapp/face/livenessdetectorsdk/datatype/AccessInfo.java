// Stand-in for the Oliveapp liveness SDK's access settings (AccessInfo): it keeps the id and key
// that the app hands it.
package com.oliveapp.face.livenessdetectorsdk.datatype;

public class AccessInfo {
    private static final AccessInfo INSTANCE = new AccessInfo();
    private String accessId;
    private String accessKey;

    public static AccessInfo getInstance() {
        return INSTANCE;
    }

    public void setAccessInfo(String accessId, String accessKey) {
        this.accessId = accessId;
        this.accessKey = accessKey;
    }
}
