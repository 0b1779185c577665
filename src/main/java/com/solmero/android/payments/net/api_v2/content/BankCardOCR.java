/*
 * Holds the bankNameByCardBin lookup, read at top level with no data wrapper.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BankCardOCR implements Entity {

    private static final long serialVersionUID = 1L;

    @JsonProperty private long id;
    @JsonProperty private String cardKind;
    @JsonProperty private String cardNm;
    @JsonProperty private int cardTp;
    @JsonProperty private String bankNm;
    @JsonProperty private String financialInstitution;
    @JsonProperty private String financialNm;

    private String errorMsg;

    /**
     * Jackson needs this no-argument constructor to create the object before filling the annotated
     * fields.
     */
    public BankCardOCR() {
    }

    /**
     * Sets only bankNm and financialInstitution; every other field keeps its default, so id and
     * cardTp read 0 and the remaining strings null.
     */
    public BankCardOCR(String bankNm,String financialInstitution) {
        this.bankNm     = bankNm;
        this.financialInstitution = financialInstitution;
    }

    public String getBankNm() {
        return bankNm;
    }

    public String getCardKind() {
        return cardKind;
    }

    public String getCardNm() {
        return cardNm;
    }

    public int getCardTp() {
        return cardTp;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getFinancialInstitution() {
        return financialInstitution;
    }

    public String getFinancialNm() {
        return financialNm;
    }

    public long getId() {
        return id;
    }
}
