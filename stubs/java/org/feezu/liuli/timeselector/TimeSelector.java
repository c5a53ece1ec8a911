// Stand-in for the Time-Selector library's TimeSelector (org.feezu.liuli, not served by any
// registry): a dialog with year / month / day / hour / minute pickers limited to the time between
// the start and end the caller gives ("yyyy-MM-dd HH:mm"), starting at the start time. The
// confirm button (text set by setNextBtTip, "确定" by default) hands the chosen time, in the same
// format, to the ResultHandler and closes the dialog; "取消" just closes it. MODE.YMD hides the
// hour and minute pickers; disScrollUnit fixes the given units.
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    // Calendar fields of the five pickers, in order
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD
    }

    public enum SCROLLTYPE {
        HOUR,
        MINUTE
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected;
    private String title = "";
    private String nextBtTip = "确定";
    private boolean loop = true;
    private boolean dateOnly;
    private boolean hourFixed;
    private boolean minuteFixed;
    private Dialog dialog;
    private NumberPicker[] pickers;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        start = parse(startDate);
        Calendar e = parse(endDate);
        end = e.before(start) ? (Calendar) start.clone() : e;
        selected = (Calendar) start.clone();
    }

    private static Calendar parse(String text) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text));
        } catch (ParseException | NullPointerException e) {
            // keeps the current time
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * This text, the button text, the mode and the fixed units are only read when show first
     * builds the dialog, so later calls change nothing already built, while the library builds its
     * view in the constructor and applies them at once.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setNextBtTip(String tip) {
        this.nextBtTip = tip;
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMode(MODE mode) {
        dateOnly = mode == MODE.YMD;
    }

    public void disScrollUnit(SCROLLTYPE... types) {
        for (SCROLLTYPE type : types) {
            if (type == SCROLLTYPE.HOUR) {
                hourFixed = true;
            } else if (type == SCROLLTYPE.MINUTE) {
                minuteFixed = true;
            }
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(buildContent());
        }
        refreshPickers();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            // A platform NumberPicker stands in for the library's own scrolling picker view.
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.CHINA, field == Calendar.YEAR ? "%d" : "%02d", value);
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    readPickers();
                    refreshPickers();
                }
            });
            boolean hidden = dateOnly && (field == Calendar.HOUR_OF_DAY || field == Calendar.MINUTE);
            picker.setVisibility(hidden ? View.GONE : View.VISIBLE);
            picker.setEnabled(!((field == Calendar.HOUR_OF_DAY && hourFixed) || (field == Calendar.MINUTE && minuteFixed)));
            row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        root.addView(row);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(nextBtTip);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPickers();
                dialog.dismiss();
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    /** Takes the pickers' values into selected, kept between start and end. */
    private void readPickers() {
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, pickers[0].getValue());
        c.set(Calendar.MONTH, pickers[1].getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        c.set(Calendar.MINUTE, pickers[4].getValue());
        if (c.before(start)) {
            c = (Calendar) start.clone();
        } else if (c.after(end)) {
            c = (Calendar) end.clone();
        }
        selected.setTime(c.getTime());
    }

    /** Sets each picker's range (narrowed where the higher units equal those of start or end) and value. */
    private void refreshPickers() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = atStart ? start.get(field) + offset : selected.getActualMinimum(field) + offset;
            int max = atEnd ? end.get(field) + offset : selected.getActualMaximum(field) + offset;
            int value = selected.get(field) + offset;
            NumberPicker picker = pickers[i];
            picker.setMinValue(Math.min(min, max));
            picker.setMaxValue(max);
            picker.setValue(value);
            picker.setWrapSelectorWheel(loop);
            atStart = atStart && value == start.get(field) + offset;
            atEnd = atEnd && value == end.get(field) + offset;
        }
    }
}
