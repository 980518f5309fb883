/*
 * Plain holder for the activation report, with setters only. The serializer reads the private
 * fields directly, so renaming a field renames its key in the text that is sent.
 */
package com.zendalia.service.entity;

/**
 * The activation report. Gson writes it, field names as keys, into the "params" text.
 */
public class ActivateParams {
    /**
     * This field is an int, so it is written as a number and is 0 when never set. The String
     * fields stay null, and Gson leaves null fields out by default.
     */
    private int gameType;
    private String gameCode;
    private String sign;
    private String createDate;
    private String channel;
    private String clientVer;
    private String media;
    private String osVer;
    private String terminInfo;
    private String mac;
    private String imei;
    private String ip;
    private String extend;

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    /**
     * MD5 of the sign key followed by createDate.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setTerminInfo(String terminInfo) {
        this.terminInfo = terminInfo;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The device OAID.
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }
}
