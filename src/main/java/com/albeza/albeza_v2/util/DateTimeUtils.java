/*
 * Date helpers for form fields: they bind pickers to TextViews, build and split "year-month-day"
 * strings, compare and format dates, and compute offsets from today. The two bindTimePicker
 * variants install a click listener that builds a DatePicker/TimePicker dialog on each click; one
 * writes the result into the TextView, the other hands it to an OnTextSetListener. showDatePicker
 * builds a single TimePickerView up front and reuses it on every click. The remaining methods are
 * stateless, reading the current time through Calendar or Date.
 */
package com.albeza.albeza_v2.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.TimePickerView;
import com.albeza.albeza_v2.model.CustomTime;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.log.LogUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    /**
     * Type codes passed as the type argument; only TYPE_DATE_TIME adds a time part in
     * bindTimePicker, and showDatePicker also checks TYPE_YEAR_MONTH.
     */
    public static final int TYPE_DATE = 0;
    public static final int TYPE_TIME = 1;
    public static final int TYPE_DATE_TIME = 2;
    public static final int TYPE_YEAR_MONTH = 3;

    public interface OnTextSetListener {
        /**
         * 时间选择回调
         */
        public void onValueSet(View view, String value);
    }

    /**
     * 设置时间选择对话框
     * 
     * @param context
     *            上下文
     * @param view
     *            View视图
     * @param type
     *            选择时间类型
     */
    public static void bindTimePicker(final Context context, final TextView view, final int type) {
        // One CustomTime per binding, shared by every click, so the hour and minute confirmed last
        // time seed the next dialog.
        final CustomTime time = new CustomTime();
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.log("time = " + time.toString());
                View view2 = View.inflate(context, R.layout.time_select_layout, null);
                final DatePicker date_picker = (DatePicker) view2.findViewById(R.id.new_act_date_picker);
                final TimePicker time_picker = (TimePicker) view2.findViewById(R.id.new_act_time_picker);

                date_picker.setSpinnersShown(true);
                date_picker.setCalendarViewShown(false);
                Calendar calendar = Calendar.getInstance();
                // Only the leading yyyy-MM-dd part is parsed, since parse ignores trailing text
                // such as a time; unparseable text leaves the calendar at now.
                if (!TextUtils.isEmpty(view.getText().toString())) {// 当前视图Text显示时间
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        calendar.setTime(sdf.parse(view.getText().toString()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // Calendar.MONTH is zero-based, matching what DatePicker.init expects, so no
                // adjustment is needed here.
                date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        null);

                if (type == TYPE_DATE_TIME) {
                    time_picker.setVisibility(View.VISIBLE);
                    int hour = 0;
                    int minute = 0;
                    // An empty field starts at the current hour and minute; otherwise the values
                    // last confirmed through this binding are used, not the time in the text.
                    if (TextUtils.isEmpty(view.getText().toString())) {
                        Calendar c = Calendar.getInstance();
                        hour = c.get(Calendar.HOUR_OF_DAY);
                        minute = c.get(Calendar.MINUTE);
                    } else {
                        hour = time.getHour();
                        minute = time.getMinute();
                    }
                    time_picker.setIs24HourView(true);
                    time_picker.setCurrentHour(hour);
                    time_picker.setCurrentMinute(minute);
                } else {
                    time_picker.setVisibility(View.GONE);
                }

                final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setTitle("选择时间");
                confirmDialog.setContentView(view2);
                confirmDialog.setPositiveButton(context.getResources().getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        time.setYear(date_picker.getYear());// 设置之后的时间
                        // DatePicker months are zero-based, so March comes back as 2 and is stored
                        // as 3.
                        time.setMonth(date_picker.getMonth() + 1);
                        time.setDay(date_picker.getDayOfMonth());
                        String text = "";
                        if (type == TYPE_DATE_TIME) {
                            time.setHour(time_picker.getCurrentHour());
                            time.setMinute(time_picker.getCurrentMinute());
                            text = time.time2String();
                        } else {
                            text = time.date2String();
                        }
                        view.setText(text);

                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * 设置时间选择对话框
     * 
     * @param context
     *            上下文
     * @param view
     *            View视图
     * @param type
     *            选择时间类型
     * @param listener
     *            数值设置监听器
     */
    public static void bindTimePicker(final Context context, final TextView view, final int type, final OnTextSetListener listener) {
        // Same dialog as the three-argument overload, but the confirmed text goes to listener
        // instead of the TextView, so the field only changes if the listener sets it; listener
        // must be non-null.
        final CustomTime time = new CustomTime();
        view.setOnClickListener(v -> {
            LogUtils.log("time = " + time.toString());
            View view2 = View.inflate(context, R.layout.time_select_layout, null);
            final DatePicker date_picker = (DatePicker) view2.findViewById(R.id.new_act_date_picker);
            final TimePicker time_picker = (TimePicker) view2.findViewById(R.id.new_act_time_picker);

            date_picker.setSpinnersShown(true);
            date_picker.setCalendarViewShown(false);
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(view.getText().toString())) {// 当前视图Text显示时间
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    calendar.setTime(sdf.parse(view.getText().toString()));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    null);

            if (type == TYPE_DATE_TIME) {
                time_picker.setVisibility(View.VISIBLE);
                int hour = 0;
                int minute = 0;
                if (TextUtils.isEmpty(view.getText().toString())) {
                    Calendar c = Calendar.getInstance();
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                } else {
                    hour = time.getHour();
                    minute = time.getMinute();
                }
                time_picker.setIs24HourView(true);
                time_picker.setCurrentHour(hour);
                time_picker.setCurrentMinute(minute);
            } else {
                time_picker.setVisibility(View.GONE);
            }

            final ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle("选择时间");
            confirmDialog.setContentView(view2);
            confirmDialog.setPositiveButton(context.getResources().getString(R.string.ok), v1 -> {
                time.setYear(date_picker.getYear());// 设置之后的时间
                time.setMonth(date_picker.getMonth() + 1);
                time.setDay(date_picker.getDayOfMonth());
                String text = "";
                if (type == TYPE_DATE_TIME) {
                    time.setHour(time_picker.getCurrentHour());
                    time.setMinute(time_picker.getCurrentMinute());
                    text = time.time2String();
                } else {
                    text = time.date2String();
                }
                listener.onValueSet(view, text);
            });
            confirmDialog.show();
        });
    }

    /**
     * 获取当前日期，格式 yyyy-M-d
     * 
     * @return
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // No zero padding: month index 2 and day 5 yield "year-3-5".
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 获取当前日期时间，格式 yyyy-M-d H:m:s
     * 
     * @return
     */
    public static String getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " "
                + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);

    }

    /**
     * 获取日期的年月日部分
     * 
     * @return
     */
    public static String getDatePart(String dateTime) {
        // Returns everything before the first space, or the whole string when there is no space; a
        // null argument throws.
        int len = dateTime.length();
        int index = 0;
        if (dateTime.contains(" ")) {
            index = dateTime.indexOf(" ");
            index = index > len ? len : index;
        } else {
            index = len;
        }
        return dateTime.substring(0, index);
    }

    public static String getMonthDayPart(String dateTime) {
        // Starts just after the first '-' (or at 0 when there is none, since indexOf gives -1) and
        // ends at the first space, so a "yyyy-MM-dd HH:mm" shaped string yields "MM-dd".
        int indexs = dateTime.indexOf("-");
        int indexEnd = dateTime.length();
        if (dateTime.contains(" ")) {
            indexEnd = dateTime.indexOf(" ");
        }
        return dateTime.substring(indexs + 1, indexEnd);
    }

    /**
     * 绑定年月日选择器，点击TextView时弹出
     * 
     * @param mContext
     * @param tv
     * @param type
     */
    public static void showDatePicker(Context mContext, final TextView tv, int type) {
        TimePickerView pvTime = null;
        String datepattern = "";
        // Any type other than TYPE_DATE_TIME or TYPE_YEAR_MONTH, including TYPE_TIME, gets a
        // year-month-day picker.
        if (TYPE_DATE_TIME == type) {
            pvTime = new TimePickerView(mContext, TimePickerView.Type.ALL);
            datepattern = "yyyy-MM-dd HH:mm";
        } else if (TYPE_YEAR_MONTH == type) {
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH);
            datepattern = "yyyy-MM";
        } else {
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
            datepattern = "yyyy-MM-dd";
        }

        String strTime = tv.getText().toString();
        // ParsePosition parsing returns null on failure rather than throwing, so bad text falls
        // back to now below.
        Date initDate = TextUtils.isEmpty(strTime) ? null : new SimpleDateFormat(datepattern).parse(strTime, new ParsePosition(0));
        if (initDate != null) {
            pvTime.setTime(initDate);
        } else {
            pvTime.setTime(new Date());
        }
        pvTime.setTitle("选择时间");
        pvTime.setCyclic(false);
        final String mDateParrent = datepattern;
        // The pattern chosen above is reused so the written text parses back on the next call.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(mDateParrent);
                String formatDate = dateFormat.format(date);
                tv.setText(formatDate);

            }
        });
        // The picker is built once here; clicks only show it, so its initial date is fixed when
        // showDatePicker runs.
        final TimePickerView picker = pvTime;
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picker.show();
            }
        });

    }

    /**
     * 两个时间比较
     * 
     * @param dateOne
     * @param dateTwo
     * @return
     */
    public static int compareDates(String dateOne, String dateTwo) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate;
        Date endDate;
        // Stays -1 when either string fails to parse, the same value as when dateOne is earlier;
        // otherwise it is Date.compareTo's result, negative, zero or positive.
        int result = -1;
            try {
                beginDate = dfs.parse(dateOne);
                endDate = dfs.parse(dateTwo);

                result = beginDate.compareTo(endDate);

                System.out.println(result);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return result;
    }

    static public String formatDate(Date d, String pattern) {
        String str = "";
        if (d != null) {
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            // Formats in a fixed GMT+08:00 zone whatever the device zone is; a null date gives an
            // empty string.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            str = sdf.format(d);
        }
        return str;
    }

    static public String formatCurrentTime(String pattern) {
        return formatDate(new Date(System.currentTimeMillis()), pattern);
    }

    /**
     * 把传入的日期参数转换成日期对象
     * 
     * @param stringDate
     * @return
     */
    public static Date parseYearMonth(String stringDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // Returns null if the text does not start with yyyy-MM; anything after the month is
        // ignored.
        Date date = sdf.parse(stringDate, new ParsePosition(0));
        return date;
    }
    
    /**
     * @desc:改变天数时间
     * @param:
     */
    public static String getDateAfterDays(int day) {
        Date dateTmp = null;
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int days = c.get(Calendar.DATE); // 获取当前日期
        // Calendar is lenient, so an out-of-range day rolls over: today's day 30 plus 5 lands on
        // day 4 or 5 of the next month, and negative values count back.
        c.set(Calendar.DATE, days + day); // 加上指定天数

        try {
            // Formatting then parsing with yyyy-MM-dd drops the time of day; the returned string
            // is the same as formatting directly.
            dateTmp = simple.parse(simple.format(c.getTime()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simple.format(dateTmp);
    }
    
    /**
     * Same day offset as getDateAfterDays, but the result is written in the caller's pattern.
     */
    public static String getDateAfterDaysFormatted(int day, String pattern) {
        Date dateTmp = null;
        SimpleDateFormat simple = new SimpleDateFormat(pattern);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int days = c.get(Calendar.DATE); // 获取当前日期
        c.set(Calendar.DATE, days + day); // 加上指定天数

        try {
            dateTmp = simple.parse(simple.format(c.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simple.format(dateTmp);
    }
    public static String getMonthEndDate(int months){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // months counts backward: 0 is the current month, 1 the previous one.
        calendar.add(Calendar.MONTH, -months);
        
        // Setting the actual maximum gives 28, 29, 30 or 31 for the month reached after the
        // subtraction.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));  
        return sdf.format(calendar.getTime());
    }
    
    /**
     * Mirror of getMonthEndDate: month counts back from the current month and the day is set to 1.
     */
    public static String getMonthStartDate(int month){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH,  - month);
        
        // 设置为该月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));  
        return sdf.format(calendar.getTime());
    }
}
