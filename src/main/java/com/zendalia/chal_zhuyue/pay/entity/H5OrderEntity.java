/*
 * Holds an order-status answer whose data carries the transaction id, trade state, its description
 * and the out trade number; of these only tradeStateDesc has a getter. setCode takes a primitive
 * int, unlike the Integer setters of the login entities that map null to 0.
 */
package com.zendalia.chal_zhuyue.pay.entity;

public class H5OrderEntity {
    private int code;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String transactionId;
        private String tradeState;
        private String tradeStateDesc;
        private String outTradeNo;

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setTradeState(String tradeState) {
            this.tradeState = tradeState;
        }

        public String getTradeStateDesc() {
            return tradeStateDesc;
        }

        public void setTradeStateDesc(String tradeStateDesc) {
            this.tradeStateDesc = tradeStateDesc;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }
    }
}
