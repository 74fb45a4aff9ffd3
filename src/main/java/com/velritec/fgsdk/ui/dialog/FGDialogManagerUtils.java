/*
 * Static registry of FGLoginBaseDialog objects keyed by name, which FGLoginBaseDialog uses to
 * reuse one dialog per subclass. The map is static and shared by all instances, while
 * currentDialog and state belong to each instance. Because getInstance builds a new object on
 * every call, a current dialog set through one object is not seen through another. clearDialog
 * closes one entry or all entries, and the no-argument form also empties the map.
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
public class FGDialogManagerUtils {

    /**
     * Creates the shared map only if no earlier instance or putDialog call has done so.
     */
    private FGDialogManagerUtils(){
        if(dialogMap == null){
            dialogMap = new HashMap<>();
        }
    }


    /**
     * Null until an instance is built or putDialog runs; the static methods check for that.
     */
    private static Map<String,FGLoginBaseDialog> dialogMap;
    private FGLoginBaseDialog currentDialog;

    private DialogState state = DialogState.NONE;

    // Dialog 状态
    private enum DialogState{
        NONE,
        SHOW,
        HIDE
    }

    private static class FGDialogManagerHolder{
        private static FGDialogManagerUtils newInstance(){
            // Returns a new object on every call.
            return new FGDialogManagerUtils();
        }
    }

    public static FGDialogManagerUtils getInstance(){
        return FGDialogManagerHolder.newInstance();
    }



    /**
     * Returns null both before the map exists and for an unknown name.
     */
    public static FGLoginBaseDialog getDialog(String className){
        if(dialogMap == null){
            return null;
        }else {
            return dialogMap.get(className);
        }
    }

    /**
     * 关闭指定Dialog
     */
    public static boolean clearDialog(String className){
        // Closes the dialog but leaves it in the map, so the next FGLoginBaseDialog of that class
        // reuses it; returns false when nothing is stored under className.
        if(dialogMap == null || !dialogMap.containsKey(className)){
            return false;
        }else{
            dialogMap.get(className).dismissDialog();
            return true;
        }
    }
    /**
     * 关闭所有Dialog
     */
    public static void clearDialog(){
        if(dialogMap == null){
            return;
        }else{
            for(Map.Entry<String,FGLoginBaseDialog> kv:dialogMap.entrySet()){
                kv.getValue().dismissDialog();
            }
            // Cleared after the dismiss calls, so the next opening of any class creates its dialog
            // again.
            dialogMap.clear();
        }
    }

    public Map<String,FGLoginBaseDialog> getMap(){
        return dialogMap;
    }

    /**
     * The first registration under a name wins; later calls with the same name change nothing.
     */
    public static void putDialog(String name,FGLoginBaseDialog dialog){
        if(dialogMap == null){
            dialogMap = new HashMap<>();
        }
        if(!dialogMap.containsKey(name))
            dialogMap.put(name, dialog);
    }

    public FGLoginBaseDialog getCurrentDialog() {
        return currentDialog;
    }

    public DialogState getState(){
        return state;
    }

    public void setCurrentDialog(FGLoginBaseDialog dialog) {
        this.currentDialog = dialog;
    }
}
