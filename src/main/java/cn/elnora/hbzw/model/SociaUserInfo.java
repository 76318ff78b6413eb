/*
 * Read-only identity details (ID number, name, phone) filled from data and used to sign for the
 * electronic social security card.
 */
package cn.elnora.hbzw.model;

/**
 * 电子社保卡签名所需的用户信息
 */
public class SociaUserInfo {

    private String idCard;//身份证号
    private String name;//姓名
    private String phone;//手机号

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
