package com.lorvetor.sdk.api;

/**
 * Stand-in for the unified game SDK's pay info, which the game hands to the plug-in (the unified
 * SDK is not part of this repository). The price is in yuan.
 */
public class PayInfo {
    private final int price;
    private final int buyNum;
    private final String orderId;
    private final RoleInfo role;
    private final String ext;

    public PayInfo(int price, int buyNum, String orderId, RoleInfo role, String ext) {
        this.price = price;
        this.buyNum = buyNum;
        this.orderId = orderId;
        this.role = role;
        this.ext = ext;
    }

    public int getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRoleId() {
        return role.getRoleId();
    }

    public String getRoleName() {
        return role.getRoleName();
    }

    public String getRoleLevel() {
        return role.getRoleLevel();
    }

    public String getServerId() {
        return role.getServerId();
    }

    public String getServerName() {
        return role.getServerName();
    }

    public String getExt() {
        return ext;
    }
}
