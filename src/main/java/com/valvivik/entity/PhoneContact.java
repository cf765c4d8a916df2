package com.valvivik.entity;

import java.io.Serializable;

/**
 * A contact read from the phone's address book; returned to the picking screen as a
 * Serializable extra.
 */
public class PhoneContact implements Serializable {
    private String desplayName;
    private String phoneNum;
    private Long lastTimeContacted;
    private Long timesContacted;

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setLastTimeContacted(Long lastTimeContacted) {
        this.lastTimeContacted = lastTimeContacted;
    }

    public void setTimesContacted(Long timesContacted) {
        this.timesContacted = timesContacted;
    }
}
