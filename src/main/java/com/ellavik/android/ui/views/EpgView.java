/*
 * The view and its nested listeners and tasks share state: selectedDay is an offset in days from
 * the calendar taken at construction. Every button, scroll and task goes through selectDay or
 * showPrograms. selectDay checks the day's row and turns the offset into a "yyyy-M-d" string.
 * showPrograms filters the channel's guide in the session by that string and replaces the
 * programme adapter. dateList and programList must be assigned before any of these run.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ellavik.android.adapter.DateStringAdapter;
import com.ellavik.android.adapter.EpgAdapter;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.EpgContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The programme guide of one channel for the next seven days. CardViewFactory inflates and wires
 * its views; this class fills the day list and shows the programmes of the picked day from the
 * stored guide.
 */
public class EpgView {

    public View contentView;
    public LayoutInflater inflater;
    public CustomTextView channelNameText;
    public CustomTextView channelTimeText;
    public BaseCardData cardData;
    public Context context;
    public ListView dateList;
    public ListView programList;
    public ImageButton leftButton;
    public ImageButton rightButton;
    /**
     * Taken once when the view is built, and day offsets count from that moment, so a view kept
     * open past midnight still treats its build day as day 0.
     */
    public Calendar calendar = Calendar.getInstance();
    /** Labels of today and the six days after it. */
    public String[] dateLabels = new String[7];
    /**
     * Created with the Looper of the thread that builds the view, so construction must happen on a
     * thread that has one.
     */
    public Handler uiHandler = new Handler();
    /**
     * An offset into dateLabels; selectDay keeps it between 0 and 6.
     */
    public int selectedDay = 0;

    public EpgView(BaseCardData cardData, Context context) {
        this.cardData = cardData;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The day adapter reads dateLabels, so the labels must be filled in before this call.
     */
    public void loadData() {
        dateList.setAdapter(new DateStringAdapter(context, dateLabels));
    }

    /**
     * Picks the day at the given index (0 is today) and shows its programmes.
     */
    public void selectDay(int day) {
        // Out-of-range days are ignored, so the previous button on day 0 and the next button on
        // day 6 do nothing.
        if (day < 0 || day >= dateLabels.length) {
            return;
        }
        selectedDay = day;
        dateList.setItemChecked(day, true);
        // A clone is shifted so that calendar itself stays on day 0; adding to calendar directly
        // would move the base for every later pick.
        Calendar date = (Calendar) calendar.clone();
        date.add(Calendar.DAY_OF_MONTH, day);
        // Calendar months start at 0, hence the +1, and no part is zero-padded. Month index 2 with
        // day 5 gives the form year-3-5, which matches the yyyy-M-d pattern in showPrograms.
        // Calendar.add also rolls over month and year ends.
        showPrograms(date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Lists the channel's stored programmes that start on the given day ("yyyy-M-d").
     */
    public void showPrograms(String day) {
        List<EpgContent> contents = new ArrayList<EpgContent>();
        // The session guide is looked up by the channel title in upper case, so only entries
        // stored under upper-case keys are found. A null title gives an empty list.
        List<ContentFragment> programmes = cardData.title == null ? null
                : sessionData.getInstance().getEpgMap().get(cardData.title.toUpperCase());
        if (programmes != null) {
            // Both formats use the device's default locale and time zone, and they are made on
            // each call rather than shared.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (ContentFragment programme : programmes) {
                try {
                    // The start time is parsed in full and written back as yyyy-M-d, so month 03,
                    // day 05 at 20:30:00 reduces to the same -3-5 form that selectDay builds.
                    // Matching programmes keep their stored order.
                    if (dayFormat.format(timeFormat.parse(programme.startTime)).equals(day)) {
                        EpgContent content = new EpgContent();
                        content.Name = programme.name;
                        content.StartTime = programme.startTime;
                        content.EndTime = programme.endTime;
                        contents.add(content);
                    }
                } catch (Exception e) {
                    // a programme without a readable start time is left out
                }
            }
        }
        // The adapter is replaced even when nothing matched, so an unknown channel or an empty day
        // clears the list.
        programList.setAdapter(new EpgAdapter(context, contents, cardData));
    }

    /**
     * Shows the programmes of the given day once the guide view is on screen.
     */
    public static class ShowProgramsTask implements Runnable {
        public final EpgView epgView;
        public final String date;

        public ShowProgramsTask(EpgView epgView, String date) {
            this.epgView = epgView;
            this.date = date;
        }

        @Override
        public void run() {
            // Shows the given date's programmes without moving selectedDay or the checked row, so
            // the string must already be in yyyy-M-d form.
            epgView.showPrograms(date);
        }
    }

    /**
     * The left button: the day before the picked one.
     */
    public static class PreviousDayClickListener implements View.OnClickListener {
        public final EpgView epgView;

        public PreviousDayClickListener(EpgView epgView) {
            this.epgView = epgView;
        }

        @Override
        public void onClick(View v) {
            // There is no bound check here; selectDay ignores -1.
            epgView.selectDay(epgView.selectedDay - 1);
        }
    }

    /**
     * The right button: the day after the picked one.
     */
    public static class NextDayClickListener implements View.OnClickListener {
        public final EpgView epgView;

        public NextDayClickListener(EpgView epgView) {
            this.epgView = epgView;
        }

        @Override
        public void onClick(View v) {
            // selectDay ignores 7, so the last day stays picked.
            epgView.selectDay(epgView.selectedDay + 1);
        }
    }

    /**
     * When the day list comes to rest, the day at its top is picked.
     */
    public static class DayListScrollListener implements AbsListView.OnScrollListener {
        public final EpgView epgView;

        public DayListScrollListener(EpgView epgView) {
            this.epgView = epgView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only an idle list picks a day, so the programme list is not rebuilt during a fling.
            // The top row's position is used as the offset, so list rows must line up one to one
            // with dateLabels.
            if (scrollState == SCROLL_STATE_IDLE) {
                epgView.selectDay(view.getFirstVisiblePosition());
            }
        }

        /**
         * Scroll progress is not used.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Marks today as the picked day in the day list.
     */
    public static class CheckTodayTask implements Runnable {
        public final EpgView epgView;

        public CheckTodayTask(EpgView epgView) {
            this.epgView = epgView;
        }

        @Override
        public void run() {
            // Only the row is checked; the programmes are not reloaded. selectedDay is 0 unless
            // selectDay has already run.
            epgView.dateList.setItemChecked(epgView.selectedDay, true);
        }
    }
}
