/*
 * Holds an answer with code, err and a url, of which only url can be read; a null code becomes 0.
 */
package com.zendalia.chal_zhuyue.login.entity;

public class ZyWxUrlEntity {
    private int code;
    private String err;
    private String url;

    public void setCode(Integer code) {
        this.code = code == null ? 0 : code;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
