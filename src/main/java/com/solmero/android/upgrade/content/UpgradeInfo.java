package com.solmero.android.upgrade.content;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solmero.android.network.Entity;

/**
 * The server's answer to an upgrade check: the offered version, the lowest version still allowed
 * (an installed version below it must upgrade), the APK link and the texts the dialog shows.
 */
public class UpgradeInfo implements Entity {
    private static final long serialVersionUID = 1L;
    @JsonProperty private String currentVersion;
    @JsonProperty private int upperVersion;
    @JsonProperty private int lowerVersion;
    @JsonProperty private String link;
    @JsonProperty private String recommendation;
    @JsonProperty private String forcing;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public int getUpperVersion() {
        return upperVersion;
    }

    public int getLowerVersion() {
        return lowerVersion;
    }

    public String getLink() {
        return link;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public String getForcing() {
        return forcing;
    }
}
