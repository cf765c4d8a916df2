/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.valvivik.push;

public class CustomerPushReceiver  {
}
