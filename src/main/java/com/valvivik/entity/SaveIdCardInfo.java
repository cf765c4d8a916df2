/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.valvivik.entity;

public class SaveIdCardInfo {
}
