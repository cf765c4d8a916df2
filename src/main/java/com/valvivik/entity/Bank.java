package com.valvivik.entity;

/**
 * A bank of the bank picker: id (bank code) and name.
 */
public class Bank extends IdEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
