/*
 * Process-wide registry that maps names to FGDialog objects and remembers a current dialog. The
 * holder class builds the single instance on the first getInstance call, and putDialog keeps the
 * first dialog stored under each name. The state field starts at NONE and only getState reads it.
 */
package com.velritec.fgsdk.ui.dialog;

import java.util.HashMap;
import java.util.Map;

/**
 *登录对话框调度类
 * 工厂类
 * 管理对话框打开
 *
 */
public class FGDialogManager {

    private FGDialogManager(){
        dialogMap = new HashMap<>();
    }


    /**
     * Keys are whatever names callers pass; getDialog looks dialogs up by the same string.
     */
    private Map<String,FGDialog> dialogMap;
    private FGDialog currentDialog;

    private DialogState state = DialogState.NONE;

    // Dialog 状态
    private enum DialogState{
        NONE,
        SHOW,
        HIDE
    }

    private static class FGDialogManagerHolder{
        /**
         * Built when FGDialogManagerHolder is first used, which is the first getInstance call.
         */
        private static final FGDialogManager instance = new FGDialogManager();

        private static FGDialogManager newInstance(){
            return instance;
        }
    }

    /**
     * Every call returns the one manager, so a dialog registered through one call is found through
     * another.
     */
    public static FGDialogManager getInstance(){
        return FGDialogManagerHolder.newInstance();
    }



    /**
     * Returns null when nothing was put under className.
     */
    public FGDialog getDialog(String className){
        return dialogMap.get(className);
    }

    /**
     * Returns the live map, so changes made through it are seen by getDialog and putDialog.
     */
    public Map<String,FGDialog> getMap(){
        return dialogMap;
    }

    /**
     * A second put under a name already taken is ignored; for example, putDialog("a", d1) then
     * putDialog("a", d2) leaves d1 stored.
     */
    public void putDialog(String name,FGDialog dialog){
        if(dialogMap == null){
            dialogMap = new HashMap<>();
        }
        if(!dialogMap.containsKey(name))
            dialogMap.put(name, dialog);
    }

    public FGDialog getCurrentDialog() {
        return currentDialog;
    }

    public DialogState getState(){
        return state;
    }

    public void setCurrentDialog(FGDialog dialog) {
        this.currentDialog = dialog;
    }
}
