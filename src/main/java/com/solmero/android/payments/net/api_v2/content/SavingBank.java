/*
 * Describes one bank account entry from a JSON reply: Jackson fills the private fields by name,
 * and the getters return them unchanged.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SavingBank implements Entity {
    /**
     * 解绑状态
     */
    public static final int STATUS_UNBINDING = 11;
    @JsonProperty
    private String accountId;
    @JsonProperty
    private String bankBranch;
    @JsonProperty
    private String bankCity;
    @JsonProperty
    private String bankMaskedNum;
    @JsonProperty
    private String bankName;
    @JsonProperty
    private String bankProvince;
    @JsonProperty
    private String bankType;
    @JsonProperty
    private String holderName;
    /**
     * Plain int code; a reply without the key leaves it 0, which differs from STATUS_UNBINDING
     * (11), the only status constant declared here.
     */
    @JsonProperty
    private int status;

    public String getAccountId() {
        return this.accountId;
    }

    public String getBankBranch() {
        return this.bankBranch;
    }

    public String getBankCity() {
        return this.bankCity;
    }

    public String getBankMaskedNum() {
        return this.bankMaskedNum;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getBankProvince() {
        return this.bankProvince;
    }

    public String getBankType() {
        return this.bankType;
    }

    public String getHolderName() {
        return this.holderName;
    }

    public int getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 1L;
}
