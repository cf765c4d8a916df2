/*
 * Callback for a dialog's cancel button, receiving an untyped object value.
 */
package com.valvivik.inferface;

public interface DialogCancelBtListener {
    public void onCancel(Object temp);
}
