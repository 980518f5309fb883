package com.zendalia.service.entity;

/**
 * The game's role as customer service sees it. All fields are "" until the game sets them.
 */
public class ZyCustomEntity {
    private String zoneId = "";
    private String roleId = "";
    private String roleName = "";

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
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
}
