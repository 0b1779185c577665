/*
 * Holds the bankNameByCard lookup at top level: a code, the bank name, and the card type both as a
 * string (cardType) and an int (cardTp), which this class does not cross-check.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BankCardName implements Entity {

    private static final long serialVersionUID = 1L;

    @JsonProperty private String code;
    @JsonProperty private String bankName;
    @JsonProperty private String cardType;
    @JsonProperty private int cardTp;

    public String getBankName() {
        return bankName;
    }

    public int getCardTp() {
        return cardTp;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCode() {
        return code;
    }
}
