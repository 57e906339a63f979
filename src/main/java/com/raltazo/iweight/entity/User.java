/*
 * Plain holder built from one user table row through its constructor; there are no setters, so the
 * values never change after construction.
 */
package com.raltazo.iweight.entity;

/**
 * 登录过的账号, user 表的一行
 */
public class User {

    private int id;                 //行号, 也是该账号推送记录表 pullrecord<id> 的后缀
    private String emailaddress;    //账号邮箱
    private String password;        //密码
    private boolean isremember;     //是否记住密码

    public User(int id, String emailaddress, String password, boolean isremember) {
        this.id = id;
        this.emailaddress = emailaddress;
        this.password = password;
        this.isremember = isremember;
    }
}
