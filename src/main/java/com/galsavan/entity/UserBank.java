package com.galsavan.entity;

import java.io.Serializable;

/**
 * 用户绑定银行卡
 */
public class UserBank implements Serializable {
    private Long id;
    private Long userId;
    private String bankCard;
    private String deposit;
    private Long bankId;
    private String province;
    private String city;
    private String area;
    private String phoneNo;
    private String creditNo;
    private BankEntity bank;

    public UserBank(Long id, Long userId, String bankCard, String deposit, Long bankId, String province, String city, String area, String phoneNo, String creditNo, BankEntity bank) {
        this.id = id;
        this.userId = userId;
        this.bankCard = bankCard;
        this.deposit = deposit;
        this.bankId = bankId;
        this.province = province;
        this.city = city;
        this.area = area;
        this.phoneNo = phoneNo;
        this.creditNo = creditNo;
        this.bank = bank;
    }

    public UserBank() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public BankEntity getBank() {
        return bank;
    }

    public void setBank(BankEntity bank) {
        this.bank = bank;
    }
}
