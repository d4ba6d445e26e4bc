/*
 * Shows an attendance screen: a two-page ViewPager holding the record fragment and the statistics
 * fragment, tab buttons and a month selector. onCreate builds both fragments, highlights the first
 * tab and loads the current month. The tab buttons and the page-change listener keep the
 * highlighted tab and the title in step with the visible page. Month navigation moves currentDate
 * and compares it with maxDate, so the user can step back freely but never past today's month, and
 * each change passes a start and end date string to both fragments.
 */
package com.obvalix.tks.app.attend;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.attend.adapter.AttendPagerAdapter;
import com.obvalix.tks.app.attend.fragment.CardFragment;
import com.obvalix.tks.app.attend.fragment.CountFragment;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.attend)
public class AttendActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.attend_view_page)
    private ViewPager viewPager;

    @ViewInject(R.id.attend_active_card_image)
    private ImageView attend_active_card_image;
    @ViewInject(R.id.attend_active_count_image)
    private ImageView attend_active_count_image;
    @ViewInject(R.id.attend_active_card_text)
    private TextView attend_active_card_text;
    @ViewInject(R.id.attend_active_count_text)
    private TextView attend_active_count_text;
    @ViewInject(R.id.attend_active_card_btn)  private View activeCardBtn;
    @ViewInject(R.id.attend_active_count_btn)   private View attend_active_count_btn;


    @ViewInject(R.id.attend_next_month)
    private View attend_next_month;
    @ViewInject(R.id.attend_current_month)
    private TextView attend_current_month;
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;


    /**
     * currentDate is the month being shown, and its day and time are carried along by Calendar
     * arithmetic. maxDate is today's month as an int in yyyyMM form, the upper limit for
     * nextMonth.
     */
    private  Date currentDate;
    private int maxDate;
    private CountFragment countFragment;
    private CardFragment cardFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        List<Fragment> fragmentList = new ArrayList<>();
        cardFragment = new CardFragment();
        countFragment = new CountFragment();
        fragmentList.add(cardFragment);
        fragmentList.add( countFragment);

        AttendPagerAdapter attendPagerAdapter = new AttendPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter( attendPagerAdapter);
        viewPager.setCurrentItem(0);
        activityTltleName.setText("打卡记录");
        activeCard();
        attendPagerAdapter.notifyDataSetChanged();

        currentDate = new Date();
        // Computed once, so the forward limit stays at the month in which the activity was
        // created.
        maxDate    = Integer.parseInt(new SimpleDateFormat("yyyyMM", Locale.CHINA).format(currentDate));
        // The screen opens on maxDate, so there is no later month to move to yet.
        attend_next_month.setVisibility(View.INVISIBLE);
        // Must run after both fragments exist, because dateChange calls monthChange on each of
        // them.
        dateChange(currentDate);

        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * xUtils binds this method as the click handler for the four listed ids. setCurrentItem on a
     * different page also fires onPageSelected, which re-applies the highlight and sets the title.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.attend_next_month,
                    R.id.attend_prev_month,
                    R.id.attend_active_card_btn,
                    R.id.attend_active_count_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.attend_prev_month:
                prevMonth();
                break;
            case R.id.attend_next_month:
                nextMonth();
                break;

            case R.id.attend_active_card_btn:
                activeCard();
                viewPager.setCurrentItem(0);
                break;
            case R.id.attend_active_count_btn:
                activeCount();
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }

    }

    /**
     * Has no lower limit. Calendar.add rolls the year and clamps the day: from March 31 it lands
     * on the last day of February. After a step back the shown month is always before maxDate, so
     * the next arrow is shown again.
     */
    private void prevMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.MONTH, -1);
        currentDate = cal.getTime();
        dateChange(currentDate);
        attend_next_month.setVisibility(View.VISIBLE);
    }

    private void nextMonth() {
        int dThis  = Integer.parseInt(new SimpleDateFormat("yyyyMM", Locale.CHINA).format(currentDate));
        // Checked here as well as by hiding the arrow, because the swipe handler can also call
        // nextMonth.
        if(dThis != maxDate) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            cal.add(Calendar.MONTH, 1);
            currentDate = cal.getTime();
            int currentD  =  Integer.parseInt(new SimpleDateFormat("yyyyMM", Locale.CHINA).format(currentDate));
            // Reaching the limit hides the arrow again, which reverses what prevMonth did.
            if(currentD == maxDate) {
                attend_next_month.setVisibility(View.INVISIBLE);
            }
            dateChange(currentDate);
        }

    }

    /**
     * The query range runs from the first of the shown month to its last day, or to today if that
     * last day is still in the future. Example: for an earlier month with 30 days, paramEnd ends
     * in 30. For the current month on its 15th, paramEnd ends in 15.
     */
    private void dateChange(Date date) {
        String text = new SimpleDateFormat("yyyy.MM", Locale.CHINA).format(date);

        String  paramStart = new SimpleDateFormat("yyyyMM01", Locale.CHINA).format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);  calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));//设置为该月的最大天数

        String paramEnd;
        Date now = new Date();
        // The calendar keeps the time of day from date, so the comparison is between instants and
        // not just days.
        if(calendar.getTimeInMillis() < now.getTime()) {
            paramEnd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
        }else{
            paramEnd =  new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now);
        }
        attend_current_month.setText(text);

        // Both fragments get the same range, whichever page is visible.
        countFragment.monthChange(paramStart,paramEnd, this);
        cardFragment.monthChange(paramStart,paramEnd, this);
    }


    /**
     * Keeps the tab highlight and the title matched to the page after a swipe or after
     * setCurrentItem.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                activeCard();
                activityTltleName.setText("考勤记录");
            } else {
                activeCount();
                activityTltleName.setText("考勤统计");
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Makes the statistics tab green (#8ECD4B) and the record tab black. activeCard does the
     * reverse, so color changes must be made in both methods.
     */
    private void activeCount() {
        attend_active_card_image.setImageResource(R.drawable.record_black);
        attend_active_count_image.setImageResource(R.drawable.tongji_green);
        attend_active_card_text.setTextColor(Color.BLACK);
        attend_active_count_text.setTextColor(Color.parseColor("#8ECD4B"));
    }


    private  void activeCard(){
        attend_active_card_image.setImageResource(R.drawable.record_green);
        attend_active_count_image.setImageResource(R.drawable.tongji_black);
        attend_active_card_text.setTextColor(Color.parseColor("#8ECD4B"));
        attend_active_count_text.setTextColor(Color.BLACK);
    }

    /**
     * Treats a gesture as a month change only when the finger moved further horizontally than
     * vertically between down and up. Moving right goes to the previous month and moving left to
     * the next one. It returns true, so it consumes every event it receives.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float prevX ;
        private float prevY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    prevX =  event.getX();
                    prevY  = event.getY();
                    break ;

                case MotionEvent.ACTION_UP:
                    float currentX = event.getX();
                    float currentY  = event.getY();
                    float disX = currentX - prevX;
                    float disY = currentY - prevY;
                    if(Math.abs(disX) > Math.abs(disY)) {
                        if (disX > 0) {
                            prevMonth();
                        } else {
                            nextMonth();
                        }
                    }
                    break;
            }

            return  true;
        }
    };

}
