package com.lorvetor.sdk.bridge;

/**
 * Stand-in for the unified game SDK's user, which the game receives on login (the unified SDK is
 * not part of this repository).
 */
public class UserInfo {
    private String userId;
    private String token;
    private boolean newUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
