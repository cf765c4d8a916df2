package com.galsavan.entity;

/**
 * 用户（登录账号及各项认证状态）
 */
public class User {
    private Long id;
    private String token;
    private String password;
    private String phone;
    private String name;
    private String auditState;
    private String infoState;
    private String identityState;
    private String telecomState;
    private String isBindBankCard;
    private String emergencyContactState;
    private String jobState;
    private String zhimaState;
    private String haixiangAuthState;

    public User(Long id, String token, String password, String phone, String name, String auditState, String infoState, String identityState, String telecomState, String isBindBankCard, String emergencyContactState, String jobState, String zhimaState, String haixiangAuthState) {
        this.id = id;
        this.token = token;
        this.password = password;
        this.phone = phone;
        this.name = name;
        this.auditState = auditState;
        this.infoState = infoState;
        this.identityState = identityState;
        this.telecomState = telecomState;
        this.isBindBankCard = isBindBankCard;
        this.emergencyContactState = emergencyContactState;
        this.jobState = jobState;
        this.zhimaState = zhimaState;
        this.haixiangAuthState = haixiangAuthState;
    }

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public String getInfoState() {
        return infoState;
    }

    public void setInfoState(String infoState) {
        this.infoState = infoState;
    }

    public String getIdentityState() {
        return identityState;
    }

    public void setIdentityState(String identityState) {
        this.identityState = identityState;
    }

    public String getTelecomState() {
        return telecomState;
    }

    public void setTelecomState(String telecomState) {
        this.telecomState = telecomState;
    }

    public String getIsBindBankCard() {
        return isBindBankCard;
    }

    public void setIsBindBankCard(String isBindBankCard) {
        this.isBindBankCard = isBindBankCard;
    }

    public String getEmergencyContactState() {
        return emergencyContactState;
    }

    public void setEmergencyContactState(String emergencyContactState) {
        this.emergencyContactState = emergencyContactState;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public String getZhimaState() {
        return zhimaState;
    }

    public void setZhimaState(String zhimaState) {
        this.zhimaState = zhimaState;
    }

    public String getHaixiangAuthState() {
        return haixiangAuthState;
    }

    public void setHaixiangAuthState(String haixiangAuthState) {
        this.haixiangAuthState = haixiangAuthState;
    }
}
