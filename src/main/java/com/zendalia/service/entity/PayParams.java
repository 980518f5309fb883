package com.zendalia.service.entity;

import java.io.Serializable;

/**
 * What the game pays for. Travels to the pay screens as the "PayParams" intent extra.
 */
public class PayParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private String money;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String zoneId;
    private String orderId;
    private String userId;
    private String notifyUri;
    private String ext;

    /**
     * Price in cents as integer text, for example "600".
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * The game's own order id.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Where the billing server notifies the game's server.
     */
    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    /**
     * Passed through to the game's server unchanged.
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
