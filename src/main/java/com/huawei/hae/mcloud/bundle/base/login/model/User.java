package com.huawei.hae.mcloud.bundle.base.login.model;

import java.io.Serializable;

/**
 * The account that signed in through Lark.login and its login state ("successed" once signed in).
 */
public class User implements Serializable {

    private static final long serialVersionUID = -3306217795437201931L;

    private String account;

    private String login;

    public User(String account, String login) {
        this.account = account;
        this.login = login;
    }

    public String getAccount() {
        return account;
    }

    public String getLogin() {
        return login;
    }

    @Override
    public String toString() {
        return "User{account=" + account + ", login=" + login + "}";
    }
}
