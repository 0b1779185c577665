/*
 * Models a WeChat Pay pre-payment reply shaped as data holding prepay and txInfo objects. Prepay
 * carries the signed fields of an app payment request, all as strings, and TxInfo carries a
 * transaction id. Jackson fills every level by field name and the getters only read; a missing
 * level makes its getter return null, so callers must check data, then prepay or txInfo, at each
 * step.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class WeChatPrePay implements Entity{

    @JsonProperty
    private Data data;

    public static class TxInfo implements Entity {
        @JsonProperty
        private String transId;

        public String getTransId() {
            return this.transId;
        }

        private static final long serialVersionUID = 1L;
    }

    public static class Prepay implements Entity {
        @JsonProperty
        private String appid;
        @JsonProperty
        private String noncestr;
        /**
         * package is a Java keyword, so the field takes another name and the annotation binds it
         * to the JSON key package.
         */
        @JsonProperty("package")
        private String packageValue;
        @JsonProperty
        private String partnerid;
        @JsonProperty
        private String prepayid;
        @JsonProperty
        private String sign;
        /**
         * Kept as the string the reply gives; nothing here parses it as a number.
         */
        @JsonProperty
        private String timestamp;

        public String getAppid() {
            return this.appid;
        }

        public String getNoncestr() {
            return this.noncestr;
        }

        public String getPackageValue() {
            return this.packageValue;
        }

        public String getPartnerid() {
            return this.partnerid;
        }

        public String getPrepayid() {
            return this.prepayid;
        }

        public String getSign() {
            return this.sign;
        }

        public String getTimestamp() {
            return this.timestamp;
        }

        private static final long serialVersionUID = 1L;
    }

    public static class Data implements Entity {
        @JsonProperty
        private Prepay prepay;
        @JsonProperty
        private TxInfo txInfo;

        public Prepay getPrepay() {
            return this.prepay;
        }

        public TxInfo getTxInfo() {
            return this.txInfo;
        }

        private static final long serialVersionUID = 1L;
    }

    public Data getData() {
        return this.data;
    }

    private static final long serialVersionUID = 1L;
}
