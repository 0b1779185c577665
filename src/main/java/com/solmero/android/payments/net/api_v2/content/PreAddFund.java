/*
 * Models the reply to an app top-up pre-processing call: Jackson fills the private data field, and
 * getters expose the nested Data object holding a channel result, its message and a transaction
 * id.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 功能：app立即充值预处理
 */

public class PreAddFund implements Entity {

    @JsonProperty
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Inner payload; each of its three string fields stays null when the reply lacks its key.
     */
    public static class Data implements Entity{

        @JsonProperty
        private String channelRespMsg;
        @JsonProperty
        private String channelResult;
        @JsonProperty
        private String transId;

        public String getChannelRespMsg() {
            return channelRespMsg;
        }

        public String getChannelResult() {
            return channelResult;
        }

        public String getTransId() {
            return transId;
        }

        private static final long serialVersionUID = 1L;
    }
    public final static String REQUESTCODE_SUCCESS="SUCCESS";

    private static final long serialVersionUID = 1L;
}
