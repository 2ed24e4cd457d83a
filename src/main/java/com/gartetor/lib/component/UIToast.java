/*
 * Shows custom-layout toast messages through one lazily built singleton that stays on screen for a
 * chosen time. showMsg builds the toast from the app context on first use, sets the text and calls
 * show. show starts a handler loop that re-shows the toast every 3000 ms and schedules a TimerTask
 * that ends the loop and hides the toast after the given delay.
 */
package com.gartetor.lib.component;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.lib.R;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UIToast {

    private Toast toast;
    /**
     * Default display time in milliseconds, used by the one-argument showMsg.
     */
    private final static long DEFAULT_LENGTH = 5000;
    private static UIToast iToast = null;
    /**
     * Static and bound once, together with the singleton, so both showMsg overloads write into the
     * same view.
     */
    private static TextView textView;
    /**
     * One Timer per instance; its tasks run on the timer's background thread.
     */
    private final Timer timer = new Timer();
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            toast.show();
            // 每隔3秒使用Toast显示提示消息
            handler.postDelayed(runnable, 3000);
        }
    };

    private TimerTask task;

    //为Toast设置消息内容
    @SuppressLint("ShowToast")
    public static void showMsg(Object text) {
        // The first call builds the singleton from the app context, so it holds no activity. Later
        // calls cancel the visible toast and reuse the same view.
        if (iToast == null) {
            iToast = new UIToast();
            iToast.toast = new Toast(GartetorApp.Context());
            iToast.toast.setDuration(Toast.LENGTH_LONG);
            View toastRoot = LayoutInflater.from(GartetorApp.Context())
                    .inflate(R.layout.gartetor_toast, null);
            textView = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
            SystemUtils.setFont(textView);
            iToast.toast.setView(toastRoot);
            iToast.toast.setGravity(Gravity.CENTER, 0,
                    SystemUtils.getScreenHeight(GartetorApp.Context()) / 4);
        } else {
            iToast.toast.cancel();
        }
        // Appending "" turns any object into text, and null becomes the string "null".
        textView.setText(text + "");
        iToast.show(DEFAULT_LENGTH);
    }

    /**
     * Same setup as the one-argument form, except that SystemUtils.setFont is not applied to the
     * text view when this call builds the singleton.
     */
    @SuppressLint("ShowToast")
    public static void showMsg(Object text, long time) {
        if (iToast == null) {
            iToast = new UIToast();
            iToast.toast = new Toast(GartetorApp.Context());
            iToast.toast.setDuration(Toast.LENGTH_LONG);
            View toastRoot = LayoutInflater.from(GartetorApp.Context())
                    .inflate(R.layout.gartetor_toast, null);
            textView = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
            iToast.toast.setView(toastRoot);
            iToast.toast.setGravity(Gravity.CENTER, 0,
                    SystemUtils.getScreenHeight(GartetorApp.Context()) / 4);
        } else {
            iToast.toast.cancel();
        }
        textView.setText(text + "");
        iToast.show(time);
    }



    // show()和cancel()这两个方法就是控制连续显示多长时间进行着的
    //显示Toast
    public void show(long time) {
        toast.show();
        // The runnable shows the toast again at once and then every 3000 ms. Example with time
        // 5000: it shows at 0, 0 and 3000, then the task stops everything at 5000.
        handler.post(runnable);
        // When time ms have passed, this stops the repeating and hides the toast. A newer call
        // replaces the earlier task, so it cannot cut the newer message short.
        if (task != null)
            task.cancel();
        task = new TimerTask() {
            public void run() {
                handler.removeCallbacks(runnable);
                toast.cancel(); // 关闭提示
            }
        };
        // The delay is in milliseconds; Timer.schedule throws IllegalArgumentException for a
        // negative delay.
        timer.schedule(task, time);
    }

    //关闭Toast
    public void cancel() {
        // Stops the repeating loop before hiding, so the handler cannot show the toast again. Any
        // pending TimerTask still runs later and cancels again.
        handler.removeCallbacks(runnable);
        toast.cancel();
    }

}
