/*
 * Holds rs, code and err from an answer, all set-only; a null code is stored as 0.
 */
package com.zendalia.chal_zhuyue.login.entity;

public class ZySmsCodeEntity {
    private String rs;
    private int code;
    private String err;

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setCode(Integer code) {
        this.code = code == null ? 0 : code;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
