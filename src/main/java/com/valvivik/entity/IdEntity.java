package com.valvivik.entity;

import java.io.Serializable;

/**
 * Base of the server records that carry a numeric id. Serializable, since subclasses such as
 * Repay travel in intents.
 */
public class IdEntity implements Serializable {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
