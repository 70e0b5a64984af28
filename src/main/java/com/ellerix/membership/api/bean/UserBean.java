package com.ellerix.membership.api.bean;

import java.util.Objects;

/**
 * The signed-in account as the account API returns it; token goes with each later call.
 * A Java bean so FastJson builds it without Kotlin reflection.
 */
public class UserBean {
    private String email;
    private String token = "";

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserBean && Objects.equals(email, ((UserBean) o).email) && Objects.equals(token, ((UserBean) o).token);
    }

    @Override
    public int hashCode() { return Objects.hash(email, token); }
}
