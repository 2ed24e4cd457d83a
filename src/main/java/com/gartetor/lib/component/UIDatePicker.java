/*
 * Shows a dialog of numeric wheels for year, month, day, hour, minute and second, and hands the
 * chosen moment to the subclass as text. show() creates the dialog, and setShowAlertDialog fills
 * its window. The wheels start at the initial calendar, or now if none is set. Year and month
 * listeners rebuild the day wheel to fit the month's length, and the confirm button formats all
 * six wheels and calls getDate before dismissing. Setters take effect only on the next show(), and
 * setShowStyle hides wheels whose pattern letters are absent from dateFormat.
 */
package com.gartetor.lib.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.component.wheelview.NumericWheelAdapter;
import com.gartetor.lib.component.wheelview.OnWheelChangedListener;
import com.gartetor.lib.component.wheelview.WheelView;
import com.gartetor.lib.utils.SystemUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public abstract class UIDatePicker {
    private Activity context;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    /**
     * Year wheel index 0 is 2008 and index 42 is 2050; adding START_YEAR to an index gives its
     * year.
     */
    private int START_YEAR = 2008, END_YEAR = 2050;
    private String title;
    /**
     * 18 also marks "not set by the caller": only this value is replaced on wide screens.
     */
    private int textSize = 18;
    private Window dialogWindow;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hour;
    private WheelView wv_min;
    private WheelView wv_sec;

    private Calendar initCalendar;

    /**
     * Only used to choose which wheels are visible; getDate always receives the full yyyy-MM-dd
     * HH:mm:ss text.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";

    public UIDatePicker(Activity context) {
        this.context = context;
    }

    /**
     * 获取设置的时间 dateFormat yyyy-MM-dd HH:mm:ss
     */
    public abstract void getDate(String date);

    /**
     * 按格式中包含的字段决定显示哪些滚轮
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * 获取默认时间 不设置时显示后为当前时间
     */
    public Calendar getInitCalendar() {
        return initCalendar;
    }

    /**
     * 设置默认时间 不设置为当前时间
     */
    public void setInitCalendar(Calendar initCalendar) {
        this.initCalendar = initCalendar;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTtile(String title) {
        this.title = title;
    }

    /**
     * A new dialog is created on each call. Content is set after dialog.show() so that it replaces
     * the AlertDialog's own layout.
     */
    public void show() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setShowAlertDialog();
    }

    private void setShowAlertDialog() {
        dialogWindow = dialog.getWindow();

        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setContentView(R.layout.gartetor_datepicker);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 90% of the screen, for example 720 px gives 648 px. Height and gravity are left
        // to the dialog.
        lp.width = (int) (SystemUtils.getScreenWidth(context) * 0.9);
        dialogWindow.setAttributes(lp);
        TextView titleView = (TextView) dialogWindow.findViewById(R.id.title);
        titleView.setText(title);

        // A missing initial calendar is filled in here and kept, so getInitCalendar returns it
        // after the first show.
        if (initCalendar == null) {
            initCalendar = Calendar.getInstance();
        }
        int curYear = initCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, which is exactly the index into the 1–12 month wheel. The day
        // index is the date minus 1.
        int curMonth = initCalendar.get(Calendar.MONTH);
        int curDate = initCalendar.get(Calendar.DATE);

        int curHour = initCalendar.get(Calendar.HOUR_OF_DAY);
        int curMin = initCalendar.get(Calendar.MINUTE);
        // Seconds always start at 0, whatever initCalendar holds.
        int curSec = 0;

        // The static lists are rebuilt from the static arrays on every show. Months are matched as
        // decimal strings such as "4".
        bigMonthsList = Arrays.asList(big_months);
        smallMonthsList = Arrays.asList(small_months);

        // 年
        wv_year = (WheelView) dialogWindow.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel("年");// 添加文字
        // The index is the year minus START_YEAR, so 2024 gives 16. A year before 2008 or after
        // 2050 gives an index outside the adapter's range.
        wv_year.setCurrentItem(curYear - START_YEAR);// 初始化时显示的数据

        // 月
        wv_month = (WheelView) dialogWindow.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(curMonth);

        // 日
        wv_day = (WheelView) dialogWindow.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (bigMonthsList.contains(String.valueOf(curMonth + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (smallMonthsList.contains(String.valueOf(curMonth + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // Gregorian leap rule: 2024 is divisible by 4 and not by 100, so February gets 29
            // days. 2100 is divisible by 100 but not by 400, so it would get 28.
            if ((curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0)
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wv_day.setLabel("日");
        wv_day.setCurrentItem(curDate - 1);
        // 时
        wv_hour = (WheelView) dialogWindow.findViewById(R.id.hour);
        wv_hour.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hour.setCyclic(true);
        wv_hour.setLabel("时");// 添加文字
        wv_hour.setCurrentItem(curHour);
        // 分
        wv_min = (WheelView) dialogWindow.findViewById(R.id.mins);
        wv_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_min.setCyclic(true);
        wv_min.setLabel("分");// 添加文字
        wv_min.setCurrentItem(curMin);
        // 秒
        wv_sec = (WheelView) dialogWindow.findViewById(R.id.sec);
        wv_sec.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_sec.setCyclic(true);
        wv_sec.setLabel("秒");// 添加文字
        wv_sec.setCurrentItem(curSec);

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // After a year change, only February's length can differ, but the day adapter is
            // rebuilt for every month. A day past a shorter adapter's end falls to its last day.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (bigMonthsList.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (smallMonthsList.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            // Makes the same month-length choice as the year listener, but takes the month from
            // the new index and the year from the year wheel.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (bigMonthsList.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (smallMonthsList.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // Only the default size is replaced: on a screen at least 800 px wide it becomes 45. The
        // field itself changes, so later show() calls on this instance keep 45.
        if (textSize == 18) {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            System.out.println(screenWidth);
            if (screenWidth >= 800) {
                textSize = 45;
            }
        }
        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;
        wv_hour.TEXT_SIZE = textSize;
        wv_min.TEXT_SIZE = textSize;
        wv_sec.TEXT_SIZE = textSize;

        final Button btn_sure = (Button) dialogWindow.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialogWindow.findViewById(R.id.btn_cancel);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six wheels are read even when hidden, and each index maps back by adding its
                // base. For example, year index 16, month 2, day 4, hour 9, minute 5 and second 0
                // give "2024-03-05 09:05:00".
                int year = wv_year.getCurrentItem() + START_YEAR;
                int month = wv_month.getCurrentItem() + 1;
                int day = wv_day.getCurrentItem() + 1;

                int hour = wv_hour.getCurrentItem();
                int min = wv_min.getCurrentItem();
                int sec = wv_sec.getCurrentItem();
                // Pads every field except the year to two digits with leading zeros.
                DecimalFormat df = new DecimalFormat("00");
                String date = "" + year + "-" + df.format(month) + "-" + df.format(day) + " " + df.format(hour) + ":"
                        + df.format(min) + ":" + df.format(sec);
                getDate(date);
                // The dialog closes only after the callback returns.
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setShowStyle();

    }

    private void setShowStyle() {
        // These are case-sensitive substring tests: "MM" means month and "mm" means minutes. So
        // "yyyy-MM-dd" hides the hour, minute and second wheels, while "HH:mm" hides year, month,
        // day and second.
        if (dateFormat.indexOf("yyyy") == -1) {
            wv_year.setVisibility(View.GONE);
        }
        if (dateFormat.indexOf("MM") == -1) {
            wv_month.setVisibility(View.GONE);
        }
        if (dateFormat.indexOf("dd") == -1) {
            wv_day.setVisibility(View.GONE);
        }
        if (dateFormat.indexOf("HH") == -1) {
            wv_hour.setVisibility(View.GONE);
        }
        if (dateFormat.indexOf("mm") == -1) {
            wv_min.setVisibility(View.GONE);
        }
        if (dateFormat.indexOf("ss") == -1) {
            wv_sec.setVisibility(View.GONE);
        }

    }


    /**
     * Lists the months with 31 and 30 days. February is the only month in neither list and is
     * handled by the leap-year rule.
     */
    private static String[] big_months = {"1", "3", "5", "7", "8", "10", "12"};
    private static String[] small_months = {"4", "6", "9", "11"};

    /**
     * These lists are static, so all instances share them and each show() reassigns them.
     */
    private static List<String> bigMonthsList;

    private static List<String> smallMonthsList;

    /**
     * show() must have run first, since dialog stays null until then.
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
