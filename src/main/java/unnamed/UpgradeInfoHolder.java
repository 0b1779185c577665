/*
 * Keeps the last fetched UpgradeInfo in one static field, written by UpgradeManager.checkUpgrade
 * and read when deciding on and starting upgrades.
 */
package unnamed;

import com.solmero.android.upgrade.content.UpgradeInfo;

/**
 * App升级相关信息都保存至UpgradeInfoHolder中。
 */
public class UpgradeInfoHolder {

    private static UpgradeInfo upgradeInfo;

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        UpgradeInfoHolder.upgradeInfo = upgradeInfo;
    }

}
