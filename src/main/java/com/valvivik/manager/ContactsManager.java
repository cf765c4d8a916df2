/*
 * Empty class with no fields or methods.
 */
package com.valvivik.manager;

public class ContactsManager{
}
