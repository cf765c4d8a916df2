/*
 * Callback invoked when a dialog's rules entry is clicked, with no arguments.
 */
package com.valvivik.inferface;

/**
 *点击规则的点击事件
 */

public interface DialogVipCardRulesListener {
    public void onRules();
}
