/*
 * Declares an empty class with no fields or methods.
 */
package com.valvivik.manager.pay;

public class OverRollPayManager {
}
