/*
 * Callback for a dialog's confirm button, receiving an untyped object value.
 */
package com.valvivik.inferface;

public interface DialogSureBtListener {
    public void onSure(Object temp);
}
