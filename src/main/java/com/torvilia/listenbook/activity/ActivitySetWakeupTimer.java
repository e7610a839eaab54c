/*
 * Shows and edits the wake-up alarm: its on/off switch, time, repeat weekdays and book. Each
 * setting is stored through PreferencesUtil under a WAKE_UP_* key. Each edit writes its preference
 * before calling AlarmWakeupManager to set or cancel the alarm. Weekdays are saved as
 * comma-separated indices from 0 (Monday) to 6 (Sunday). The book name comes back from
 * ActivitySelectWakeupBookList through onActivityResult. The views bound in initViews are used by
 * the later hooks, so initViews has to run before them.
 */
package com.torvilia.listenbook.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.SelectWeekdayListAdapter;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.AlarmWakeupManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟设置
 */
public class ActivitySetWakeupTimer extends ActivityFrame {

    private View setTime;
    private ImageView ivTimerClose;
    private TextView tvTime;
    private View setWeekday;
    private TextView tvWeekDay;
    private View setBook;
    private TextView tvBookName;
    private ImageView ivLine1;
    private ImageView ivLine2;
    private ImageView ivLine3;
    private ImageView ivLine4;
    private TextView tvSwitchTitle;
    private TextView tvSetTimeTitle;
    private TextView tvSetWeekTitle;
    private TextView tvSetBookTitle;

    /**
     * Labels for the weekday picker rows; a row's position is the weekday index that gets stored.
     */
    private List<String> mWeekdays;
    /**
     * Selected weekday indices as decimal strings, such as "0" for Monday. The dialog, its adapter
     * and the row click listener all share this one list.
     */
    private List<String> mCheckedDays;
    /**
     * Single-character day names indexed 0 to 6 like mWeekdays; setWeedayView joins them after
     * "星期" for the summary.
     */
    private static final String[] tempWeekday = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_set_wakeup_timer);
    }

    @Override
    protected void initValues() {
        // This order fixes index 0 as Monday and 6 as Sunday, which both the stored string and
        // tempWeekday rely on.
        mWeekdays = new ArrayList<String>();
        mWeekdays.add("星期一");
        mWeekdays.add("星期二");
        mWeekdays.add("星期三");
        mWeekdays.add("星期四");
        mWeekdays.add("星期五");
        mWeekdays.add("星期六");
        mWeekdays.add("星期日");

        mCheckedDays = new ArrayList<String>();
    }

    @Override
    protected void initViews() {
        setTime = findViewById(R.id.setTime);
        ivTimerClose = (ImageView) findViewById(R.id.ivTimerClose);
        tvTime = (TextView) findViewById(R.id.tvTime);
        setWeekday = findViewById(R.id.setWeekday);
        tvWeekDay = (TextView) findViewById(R.id.tvWeekDay);
        setBook = findViewById(R.id.setBook);
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        ivLine1 = (ImageView) findViewById(R.id.ivLine1);
        ivLine2 = (ImageView) findViewById(R.id.ivLine2);
        ivLine3 = (ImageView) findViewById(R.id.ivLine3);
        ivLine4 = (ImageView) findViewById(R.id.ivLine4);

        tvSwitchTitle = (TextView) findViewById(R.id.tvSwitchTitle);
        tvSetTimeTitle = (TextView) findViewById(R.id.tvSetTimeTitle);
        tvSetWeekTitle = (TextView) findViewById(R.id.tvSetWeekTitle);
        tvSetBookTitle = (TextView) findViewById(R.id.tvSetBookTitle);

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("闹钟设置");
        btnBack.setVisibility(View.VISIBLE);
        btnPlayer.setVisibility(View.VISIBLE);

        //Timer
        boolean state = PreferencesUtil.getInstance(mActivityFrame).getBoolean("WAKE_UP_STATE", false);
        if (state) {
            ivTimerClose.setImageResource(R.drawable.config_switch_on);
        } else {
            ivTimerClose.setImageResource(R.drawable.config_switch_off);
        }
        // Defaults 7 and 30 give 07:30 when nothing is saved; the time picker click handler
        // repeats these defaults, so the two must match.
        int hour = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_HOUR", 7);
        int minute = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_MINUTE", 30);
        // %02d pads to two digits, so hour 7 and minute 5 show as "07:05".
        tvTime.setText(String.format("%02d:%02d", hour, minute));
        //Weekday
        setWeedayView();
        //Book
        String bookName = PreferencesUtil.getInstance(MyApp.mInstance).getString("WAKE_UP_BOOK_NAME", "未设置");
        // Shows the saved book name, or the default text when none has been chosen yet.
        tvBookName.setText(bookName);
    }

    @Override
    protected void setListeners() {
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int hour = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_HOUR", 7);
                int minute = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_MINUTE", 30);
                // Opens a 24-hour picker (last argument true) seeded with the saved time.
                TimePickerDialog dialog = new TimePickerDialog(mActivityFrame,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Both values are saved before setAlarm is called, so the new time
                                // is stored when the alarm is rescheduled.
                                PreferencesUtil.getInstance(mActivityFrame).putInt("WAKE_UP_HOUR", hourOfDay);
                                PreferencesUtil.getInstance(mActivityFrame).putInt("WAKE_UP_MINUTE", minute);
                                tvTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                                AlarmWakeupManager.getInstance().setAlarm();
                            }
                        },
                        hour,
                        minute,
                        true);
                dialog.show();
            }
        });
        ivTimerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the stored switch; each branch saves the new state, swaps the icon, arms
                // or cancels the alarm, and logs an analytics event.
                boolean state = PreferencesUtil.getInstance(mActivityFrame).getBoolean("WAKE_UP_STATE");
                if (state) {
                    PreferencesUtil.getInstance(mActivityFrame).putBoolean("WAKE_UP_STATE", false);
                    ivTimerClose.setImageResource(R.drawable.config_switch_off);
                    AlarmWakeupManager.getInstance().cancelAlarm();
                    MobclickAgent.onEvent(mActivityFrame, "closeAlarm");
                } else {
                    PreferencesUtil.getInstance(mActivityFrame).putBoolean("WAKE_UP_STATE", true);
                    ivTimerClose.setImageResource(R.drawable.config_switch_on);
                    AlarmWakeupManager.getInstance().setAlarm();
                    MobclickAgent.onEvent(mActivityFrame, "openAlarm");
                }
            }
        });
        setWeekday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSelectWeekdayDialog();
            }
        });
        setBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivityFrame, ActivitySelectWakeupBookList.class);
                // Request code 1; onActivityResult does not check the code and handles any
                // RESULT_OK result.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {

    }

    private void showSelectWeekdayDialog() {
        // Reloads the selection from preferences on each open, so toggles from an earlier
        // cancelled dialog are dropped.
        mCheckedDays.clear();
        // The default "0,1,2,3,4" means Monday through Friday; empty pieces from split, as in ""
        // or "1,,2", are skipped.
        String str = PreferencesUtil.getInstance(mActivityFrame).getString("WAKE_UP_WEEKDAY", "0,1,2,3,4");
        if (str.length() != 0) {
            String[] strs = str.split(",");
            for (String string : strs) {
                if (string.length() > 0) {
                    mCheckedDays.add(string);
                }
            }
        }
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        dialog.setTitle(null);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_wakeup_select_weeday, null);
        // Dialog width is the screen width minus 140 pixels.
        dialog.addContentView(view, new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth(mActivityFrame) - 140, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView lv = (ListView) view.findViewById(R.id.listView);
        // The adapter gets the same mCheckedDays list, so toggles made in the click listener
        // appear after notifyDataSetChanged.
        final SelectWeekdayListAdapter mAdapter = new SelectWeekdayListAdapter(mWeekdays, mActivityFrame, mCheckedDays);
        lv.setAdapter(mAdapter);
        dialog.setCanceledOnTouchOutside(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // Position is used as the weekday index because rows follow mWeekdays order;
                // values are compared as strings, so "3" and not 3.
                if (mCheckedDays.contains(position + "")) {
                    mCheckedDays.remove(position + "");
                } else {
                    mCheckedDays.add(position + "");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        Button btOk = (Button) view.findViewById(R.id.ivOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String str = "";
                // Rebuilds the string in ascending day order whatever the click order: checked
                // ["4","0","2"] gives ",0,2,4", then "0,2,4" after the leading comma is cut. If no
                // day is checked, an empty string is saved.
                for (int i = 0; i < 7; i++) {
                    if (mCheckedDays.contains(i + "")) {
                        str += "," + i;
                    }
                }
                if (str.length() > 0) {
                    str = str.substring(1);
                }
                // Saves the days, refreshes the summary, reschedules the alarm and closes the
                // dialog, in that order.
                PreferencesUtil.getInstance(mActivityFrame).putString("WAKE_UP_WEEKDAY", str);
                setWeedayView();
                AlarmWakeupManager.getInstance().setAlarm();
                dialog.dismiss();
            }
        });
        Button btCancel = (Button) view.findViewById(R.id.ivCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling saves nothing; the next open reloads the selection from preferences.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setWeedayView() {
        // Turns stored indices into the summary text: "0,2,4" becomes "，一，三，五", then "一，三，五" after
        // the first separator is cut, and finally "星期一，三，五". An empty stored string shows "无".
        String str = PreferencesUtil.getInstance(mActivityFrame).getString("WAKE_UP_WEEKDAY", "0,1,2,3,4");
        if (str.length() != 0) {
            String[] strs = str.split(",");
            str = "";
            for (String string : strs) {
                if (string.length() > 0) {
                    str += "，" + tempWeekday[Integer.valueOf(string)];
                }
            }
            str = str.substring(1);
            str = "星期" + str;
            tvWeekDay.setText(str);
        } else {
            tvWeekDay.setText("无");
        }
    }

    @Override
    protected void setValuesForSkinRelatedViews() {
        // All four divider lines share one drawable id, and all four titles share one colour, each
        // looked up through BusinessUtil, so they change together with the skin.
        ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        ivLine2.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        ivLine3.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        ivLine4.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        tvSwitchTitle.setTextColor(BusinessUtil.getColor(8));
        tvSetTimeTitle.setTextColor(BusinessUtil.getColor(8));
        tvSetWeekTitle.setTextColor(BusinessUtil.getColor(8));
        tvSetBookTitle.setTextColor(BusinessUtil.getColor(8));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is updated only if the result carries a bookName extra, but the alarm is
        // rescheduled on any RESULT_OK.
        if (resultCode == RESULT_OK) {
            String bookName = data.getStringExtra("bookName");
            if (bookName != null) {
                tvBookName.setText(bookName);
            }
            AlarmWakeupManager.getInstance().setAlarm();
        }
    }
}
