package com.valvivik.entity;

/**
 * An emergency contact of the user.
 */
public class UserContacts {
    private String name;
    private String phone;
    private String relation;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRelation() {
        return relation;
    }
}
