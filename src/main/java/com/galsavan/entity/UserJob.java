package com.galsavan.entity;

import java.io.Serializable;

/**
 * 工作信息
 */
public class UserJob implements Serializable {
    private Long id;
    private Long userId;
    private String company;
    private String jobName;
    private String job;
    private String province;
    private String city;
    private String area;
    private String address;
    private String phone;
    private String profession;
    private String childProfession;

    public UserJob(Long id, Long userId, String company, String jobName, String job, String province, String city, String area, String address, String phone, String profession, String childProfession) {
        this.id = id;
        this.userId = userId;
        this.company = company;
        this.jobName = jobName;
        this.job = job;
        this.province = province;
        this.city = city;
        this.area = area;
        this.address = address;
        this.phone = phone;
        this.profession = profession;
        this.childProfession = childProfession;
    }

    public UserJob() {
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getChildProfession() {
        return childProfession;
    }

    public void setChildProfession(String childProfession) {
        this.childProfession = childProfession;
    }
}
