/*
 * Holds an answer with code, err and an order string; a null code is stored as 0, and only
 * orderstr can be read back.
 */
package com.zendalia.chal_zhuyue.login.entity;

public class ZyAlpayStrEntity {
    private int code;
    private String err;
    private String orderstr;

    public void setCode(Integer code) {
        this.code = code == null ? 0 : code;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getOrderstr() {
        return orderstr;
    }

    public void setOrderstr(String orderstr) {
        this.orderstr = orderstr;
    }
}
