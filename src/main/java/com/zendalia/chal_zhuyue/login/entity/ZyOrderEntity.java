/*
 * Holds an answer whose data carries an order id. setCode maps a null code to 0 so unboxing cannot
 * throw, and code and err have setters only.
 */
package com.zendalia.chal_zhuyue.login.entity;

public class ZyOrderEntity {
    private int code;
    private String err;
    private DataBean data;

    public void setCode(Integer code) {
        this.code = code == null ? 0 : code;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}
