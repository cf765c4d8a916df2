/*
 * Empty event type; instances carry no data, only their type.
 */
package com.valvivik.event;

public class LoanConfirmEvent {
}
