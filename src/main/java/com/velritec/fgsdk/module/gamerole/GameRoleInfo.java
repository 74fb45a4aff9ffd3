/*
 * Role data reported by the game. The four server and role fields are set by the only constructor.
 * vip, level, partyName, type, data and ext have getters but no setters in this class, so they
 * stay null.
 */
package com.velritec.fgsdk.module.gamerole;

/**
 * 上报的游戏角色信息，由游戏创建
 */
public class GameRoleInfo {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String vip;
    private String level;
    private String partyName;
    private String type;
    private String data;
    private String ext;

    /**
     * Stores all four arguments as given, without checking for null or empty values.
     */
    public GameRoleInfo(String serverId, String serverName, String roleId, String roleName) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getExt() {
        return ext;
    }
}
