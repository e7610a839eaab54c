/*
 * Lets the user confirm a wake-up alarm for one book: the screen shows the stored alarm time and
 * weekdays, lets the user change both, and on confirm writes everything to preferences, then calls
 * AlarmWakeupManager.setAlarm(). Picks from the time dialog and the weekday dialog are held in
 * tempHour/tempMinute and tempWeekdays. These stay at -1 or null until the user picks, so only
 * changed values overwrite stored ones. Weekdays are kept as a comma-separated string of indices 0
 * to 6, both in the WAKE_UP_WEEKDAY preference (default "0,1,2,3,4") and in tempWeekdays.
 * setWeedayView renders whichever of the two applies.
 */
package com.torvilia.listenbook.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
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
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySetWakeupTimerConfirm extends ActivityFrame {

    /**
     * Intent extra keys: BOOK must carry a serializable ModelBook, because setValuesForViews reads
     * its name unconditionally; IS_DOWNLOADED_BOOK picks which save routine runs on confirm.
     */
    public static final String BOOK = "book";
    public static final String IS_DOWNLOADED_BOOK = "isDownloadedBook";

    private View setTime, setWeekday, setBook;
    private TextView tvTime, tvWeekDay, tvBookName;
    private ImageView ivLine1, ivLine2, ivLine3, ivLine4;
    private TextView tvSetTimeTitle, tvSetWeekTitle, tvSetBookTitle;
    private Button btnCancel, btnConfirm;

    private ModelBook mBook;
    private boolean isDownloadedBook = false;
    /**
     * Display labels for the weekday dialog, in index order 0 to 6; a row's position is the index
     * stored in the weekday string.
     */
    private List<String> mWeekdays;
    /**
     * Checked weekday indices as strings, for example "0" or "4". The same list object is handed
     * to the adapter, so toggling it changes what the dialog shows.
     */
    private List<String> mCheckedDays;
    /**
     * Short day labels indexed by the same 0 to 6 values as mWeekdays, used to build the compact
     * text in setWeedayView.
     */
    private static final String[] tempWeekday = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    /**
     * -1 means no time was picked this session; tempMinute is always set together with tempHour,
     * so only tempHour is tested.
     */
    private int tempHour = -1;
    private int tempMinute = -1;
    /**
     * null means the weekdays were not edited; an empty string means the user confirmed with no
     * day checked, which is a real choice and is saved.
     */
    private String tempWeekdays;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_set_wakeup_timer_confirm);
    }

    @Override
    protected void initValues() {
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        isDownloadedBook = getIntent().getBooleanExtra(IS_DOWNLOADED_BOOK, false);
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
        tvTime = (TextView) findViewById(R.id.tvTime);
        setWeekday = findViewById(R.id.setWeekday);
        tvWeekDay = (TextView) findViewById(R.id.tvWeekDay);
        setBook = findViewById(R.id.setBook);
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        ivLine1 = (ImageView) findViewById(R.id.ivLine1);
        ivLine2 = (ImageView) findViewById(R.id.ivLine2);
        ivLine3 = (ImageView) findViewById(R.id.ivLine3);
        ivLine4 = (ImageView) findViewById(R.id.ivLine4);
        tvSetTimeTitle = (TextView) findViewById(R.id.tvSetTimeTitle);
        tvSetWeekTitle = (TextView) findViewById(R.id.tvSetWeekTitle);
        tvSetBookTitle = (TextView) findViewById(R.id.tvSetBookTitle);

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("闹钟设置");
        btnBack.setVisibility(View.VISIBLE);
        btnPlayer.setVisibility(View.VISIBLE);


        // Defaults of 7 and 30 are used when no time was ever saved; for example, hour 7 and
        // minute 5 display as "07:05".
        int hour = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_HOUR", 7);
        int minute = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_MINUTE", 30);
        tvTime.setText(String.format("%02d:%02d", hour, minute));

        // At this point tempWeekdays is still null, so the stored or default weekdays are shown.
        setWeedayView();

        tvBookName.setText(mBook.getName());
    }

    @Override
    protected void setListeners() {
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at the stored time, not at an earlier unsaved pick; the
                // third argument true selects 24-hour mode.
                int hour = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_HOUR", 7);
                int minute = PreferencesUtil.getInstance(mActivityFrame).getInt("WAKE_UP_MINUTE", 30);
                TimePickerDialog dialog = new TimePickerDialog(mActivityFrame, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The pick is only held in memory and shown; nothing is persisted until
                        // confirm, so Cancel or Back discards it.
                        tempHour = hourOfDay;
                        tempMinute = minute;
                        tvTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, hour, minute, true);
                dialog.show();
            }
        });
        setWeekday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWeekdayDialog();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodsUtil.showToast("设置成功");

                // Unpicked values are skipped so that the stored settings stay as they are.
                if (tempHour != -1) {
                    PreferencesUtil.getInstance(mActivityFrame).putInt("WAKE_UP_HOUR", tempHour);
                    PreferencesUtil.getInstance(mActivityFrame).putInt("WAKE_UP_MINUTE", tempMinute);
                }
                if (tempWeekdays != null) {
                    PreferencesUtil.getInstance(mActivityFrame).putString("WAKE_UP_WEEKDAY", tempWeekdays);
                }

                // Confirming always switches the alarm on, even when time and days are unchanged.
                PreferencesUtil.getInstance(mActivityFrame).putBoolean("WAKE_UP_STATE", true);


                // Downloaded books go through a routine that stores a fixed book type instead of
                // the book's own type.
                if (isDownloadedBook) {
                    saveSelectedDownloadedBook(mBook);
                } else {
                    saveSelectedBook(mBook);
                }

                // Runs only after every preference write above, then closes the screen.
                AlarmWakeupManager.getInstance().setAlarm();
                finish();
            }
        });

    }

    private void showSelectWeekdayDialog() {
        // The list is rebuilt on each open: from an unsaved pick if there is one, otherwise from
        // preferences. This discards toggles left over from a dialog that was cancelled earlier.
        mCheckedDays.clear();


        String weekdays = PreferencesUtil.getInstance(mActivityFrame).getString("WAKE_UP_WEEKDAY", "0,1,2,3,4");
        if (tempWeekdays != null) {
            weekdays = tempWeekdays;
        }
        // An empty string yields no checked days; empty pieces from split are skipped as well.
        if (weekdays.length() != 0) {
            String[] temp = weekdays.split(",");
            for (String s : temp) {
                if (s.length() > 0) {
                    mCheckedDays.add(s);
                }
            }
        }

        final Dialog dialog = new Dialog(mActivityFrame,
                R.style.dialog_1);
        dialog.setTitle(null);

        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_wakeup_select_weeday, null);
        // The dialog width is the screen width minus 140 pixels, and the height wraps its content.
        dialog.addContentView(view, new LinearLayout.LayoutParams(
                MethodsUtil.getScreenWidth(mActivityFrame) - 140,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView list = (ListView) view.findViewById(R.id.listView);
        final SelectWeekdayListAdapter mAdapter = new SelectWeekdayListAdapter(mWeekdays, mActivityFrame, mCheckedDays);
        list.setAdapter(mAdapter);
        dialog.setCanceledOnTouchOutside(false);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row's index. Because the list holds strings, the lookup and
                // removal match by value, not by position.
                if (mCheckedDays.contains("" + position)) {
                    mCheckedDays.remove("" + position);
                } else {
                    mCheckedDays.add("" + position);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        Button btOk = (Button) view.findViewById(R.id.ivOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks 0 to 6 in order, so the result is sorted whatever the tap order was. For
                // example, taps on 4, 0 and 2 give ",0,2,4", and the leading comma is then cut to
                // "0,2,4".
                String selectedDays = "";
                for (int i = 0; i < 7; i++) {
                    if (mCheckedDays.contains("" + i)) {
                        selectedDays = selectedDays + "," + i;
                    }
                }
                // With nothing checked the string stays empty and is saved as empty, which later
                // shows as the none label.
                if (selectedDays.length() > 0) {
                    selectedDays = selectedDays.substring(1);
                }
                tempWeekdays = selectedDays;
                setWeedayView();
                dialog.dismiss();
            }
        });
        // Cancel leaves tempWeekdays untouched, so the previous pick or the stored value still
        // applies.
        Button btCancel = (Button) view.findViewById(R.id.ivCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void setWeedayView() {
        String weekdays = PreferencesUtil.getInstance(mActivityFrame).getString("WAKE_UP_WEEKDAY", "0,1,2,3,4");
        // The none label appears here only when the stored string is empty and nothing was picked;
        // an empty pick is handled separately below.
        if (weekdays.length() == 0 && tempWeekdays == null) {
            tvWeekDay.setText("无");
        } else {
            String[] temp = weekdays.split(",");
            // An unsaved pick takes priority over the stored string.
            if (tempWeekdays != null) {
                if (tempWeekdays.length() == 0) {
                    tvWeekDay.setText("无");
                    return;
                } else {
                    temp = tempWeekdays.split(",");
                }
            }
            String show = "";
            for (String s : temp) {
                if (s.length() > 0) {
                    // Each index selects a short label prefixed by a full-width comma. For
                    // example, "0,2,4" builds the labels at indices 0, 2 and 4, each preceded by a
                    // comma.
                    show = show + "，" + tempWeekday[Integer.valueOf(s)];
                }
            }
            // Removes the first comma. Then, as with the full names in mWeekdays, the shared
            // prefix is added once in front, so the result reads as one weekday list.
            show = show.substring(1);
            show = "星期" + show;
            tvWeekDay.setText(show);
        }
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setValuesForSkinRelatedViews() {
        ivLine1.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        ivLine2.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        ivLine3.setBackgroundResource(BusinessUtil.getDrawableResId(9));
        ivLine4.setBackgroundResource(BusinessUtil.getDrawableResId(9));

        tvSetTimeTitle.setTextColor(BusinessUtil.getColor(8));
        tvSetWeekTitle.setTextColor(BusinessUtil.getColor(8));
        tvSetBookTitle.setTextColor(BusinessUtil.getColor(8));
    }

    /**
     * Writes the book's id, cover, name, own type, overview and author to the WAKE_UP_BOOK_* keys
     * through the application-wide context.
     */
    private void saveSelectedBook(ModelBook book) {
        PreferencesUtil.getInstance(MyApp.mInstance).putLong("WAKE_UP_BOOK_ID", book.getId());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_COVER_IMAGE", book.getCoverImage());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_NAME", book.getName());
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("WAKE_UP_BOOK_TYPE", book.getBookType());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_OVER_VIEW", book.getOverview());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_AHTUOR", book.getAuthor());
    }

    /**
     * Stores the same book fields as saveSelectedBook, except for the type. It also writes the
     * picked weekdays and time again, with the same tests as the confirm handler.
     */
    private void saveSelectedDownloadedBook(ModelBook book) {
        PreferencesUtil.getInstance(MyApp.mInstance).putLong("WAKE_UP_BOOK_ID", book.getId());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_COVER_IMAGE", book.getCoverImage());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_NAME", book.getName());
        // Type 3 is stored regardless of book.getBookType().
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("WAKE_UP_BOOK_TYPE", 3);
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_OVER_VIEW", book.getOverview());
        PreferencesUtil.getInstance(MyApp.mInstance).putString("WAKE_UP_BOOK_AHTUOR", book.getAuthor());

        // Only overwrite the schedule with values the user actually picked
        if (tempWeekdays != null) {
            PreferencesUtil.getInstance(mActivityFrame).putString("WAKE_UP_WEEKDAY", tempWeekdays);
        }
        if (tempHour != -1) {
            PreferencesUtil.getInstance(mActivityFrame).putInt("WAKE_UP_HOUR", tempHour);
            PreferencesUtil.getInstance(mActivityFrame).putInt("WAKE_UP_MINUTE", tempMinute);
        }
    }
}
