/*
 * Single-method callback, onExitGame, taking no arguments.
 */
package com.velritec.fgsdk.module.user.impl;

public interface UserExitGameListener {
    void onExitGame();
}
