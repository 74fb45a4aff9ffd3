/*
 * Single-method callback interface, onClose, taking no arguments.
 */
package com.velritec.fgsdk.module;

public interface CloseDialogListener {
    void onClose();
}
