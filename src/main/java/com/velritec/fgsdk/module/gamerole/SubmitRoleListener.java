/*
 * Callback for role submission; onFaild is its failure method, spelled as declared.
 */
package com.velritec.fgsdk.module.gamerole;

public interface SubmitRoleListener {
    void onSuccess();

    void onFaild();
}
