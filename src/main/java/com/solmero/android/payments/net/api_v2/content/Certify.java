/*
 * Holds the certify reply inside a data object: the channel result, its message and a query id.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Certify implements Entity {
    private static final long serialVersionUID = 1L;
    /**
     * Written as RESULTCODE_SUCCESS.equals(channelResult), the check gives false for a missing
     * result, which stays null, instead of throwing.
     */
    public static final String RESULTCODE_SUCCESS = "SUCCESS";

    @JsonProperty
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Entity {
        private static final long serialVersionUID = 1L;
        @JsonProperty
        private String channelResult;// SUCCESS-验证成功
        @JsonProperty
        private String channelRespMsg;  //验证返回信息
        @JsonProperty
        private String queryId;  //支付交易号（汇付）
        public String getChannelRespMsg() {
            return channelRespMsg;
        }

        public String getChannelResult() {
            return channelResult;
        }

        public String getQueryId() {
            return queryId;
        }
    }
}
