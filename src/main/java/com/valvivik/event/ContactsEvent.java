/*
 * Event wrapping a single PhoneContact, given at construction or set later through its setter; the
 * no-argument constructor leaves the contact null.
 */
package com.valvivik.event;

import com.valvivik.entity.PhoneContact;

public class ContactsEvent {

    public PhoneContact getPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    private PhoneContact phoneContact;

    public ContactsEvent(PhoneContact phoneContact) {
        super();
        this.phoneContact = phoneContact;
    }

    public ContactsEvent() {
        super();
    }


    /**
     * Builds its text from the contact's own toString, or the word null when no contact is set.
     */
    @Override
    public String toString() {
        return "ContactsEvent{" +
                "phoneContact=" + phoneContact +
                '}';
    }
}
