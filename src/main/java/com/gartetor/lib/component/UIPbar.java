/*
 * Holds one IProgressDialog built from the given activity and message, and passes show, cancel and
 * setMsg straight to it.
 */
package com.gartetor.lib.component;

import android.app.Activity;

public class UIPbar {
    private IProgressDialog pBar;
    public UIPbar(Activity activity,String msg){
        pBar=new IProgressDialog(activity,msg);
    }

    public void show(){
        pBar.show();
    }

    public void cancel(){
        pBar.cancel();
    }

    public void setMsg(String msg){
        pBar.setMsg(msg);
    }
}
