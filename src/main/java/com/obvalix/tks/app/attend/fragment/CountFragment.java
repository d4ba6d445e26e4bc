/*
 * Shows attendance statistics for a date range as text totals and a donut pie chart. monthChange
 * posts the stored ids, the statistics method name and the dates through OneHttpClient with this
 * fragment's handler. The handler turns empty strings in the reply into null and parses an
 * AttendCountDTO. It writes each total with its unit, then feeds the four status counts from
 * attend_status to both the pie chart and the four count labels. initPieChart builds pieChardata
 * around the sliceValues list, so it must run before any reply reaches flushPieChart.
 */
package com.obvalix.tks.app.attend.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.attend.dto.AttendCountDTO;
import com.obvalix.tks.app.common.Constant;
import com.obvalix.tks.app.common.GsonUtil;
import com.obvalix.tks.app.common.NETUtil;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragmentAdvance;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.http.OneHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 出勤统计
 */
@ContentView(R.layout.attend_count)
public class CountFragment extends BaseFragmentAdvance {

    @ViewInject(R.id.pieChartView)
    private PieChartView pieChart;
    /**
     * This object is created in initPieChart. flushPieChart only swaps its values, so the styling
     * set there is kept.
     */
    private PieChartData pieChardata;

    @ViewInject(R.id.attend_cnt)
    private TextView attend_cnt;//打卡总数

    @ViewInject(R.id.attend_days)
    private TextView attend_days;//出勤天数
    @ViewInject(R.id.over_work)
    private TextView over_work;//加班天数
    @ViewInject(R.id.leave_days)
    private TextView leave_days;//请假天数
    @ViewInject(R.id.holidays)
    private TextView holidays;//节假日天数
    @ViewInject(R.id.exchange_days)
    private TextView exchange_days;//换休天数
    @ViewInject(R.id.outside_days)
    private TextView outside_days;//外出天数
    @ViewInject(R.id.bussiness_days)
    private TextView bussiness_days;//出差天数


    @ViewInject(R.id.attend_ok_cnt)
    private TextView attend_ok_cnt;//正常
    @ViewInject(R.id.attend_early_cnt)
    private TextView attend_early_cnt;//早退
    @ViewInject(R.id.attend_late_cnt)
    private TextView attend_late_cnt;//迟到
    @ViewInject(R.id.attend_nocheck_cnt)
    private TextView attend_nocheck_cnt;//未打卡

    //饼状图切片项
    List<SliceValue> sliceValues = new ArrayList<>();
    /**
     * colorData and labels run parallel to the counts from attend_status: index 0 is normal, 1 is
     * early leave, 2 is late and 3 is not signed in. Because of this, each status keeps its own
     * color even when other statuses are skipped.
     */
    private int[] colorData = {Color.parseColor("#b3f5b9"), Color.parseColor("#23AFF1"),
            Color.parseColor("#FF0000"), Color.parseColor("#FF34B3")};
    private String[] labels = {"正常","早退","迟到","未签到"};


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(NETUtil.validateMessage(msg)){
                String method = msg.getData().getString("method");
                switch (method){
                    case Constant.HTTP_METHON_ATTEND_COUNT:{
                        Common common = msg.getData().getParcelable("common");
                        AttendCountDTO data = null;
                        try {
                            // Blank string fields are turned into JSON null first, so Gson reads
                            // them as missing rather than as empty text.
                            data = new Gson().fromJson(GsonUtil.emptyStringToNull(common.getDataJson()),
                                    AttendCountDTO.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A failed parse leaves data null, and the views keep the numbers they
                        // already show.
                        if(data!=null){
                            // Any exception while filling the views is logged instead of escaping
                            // the handler, for example when attend_status returns fewer than four
                            // counts.
                            try{
                                attend_cnt.setText(data.getAttend_cnt()+"次");
                                attend_days.setText(data.getAttend_days()+"天");
                                over_work.setText(data.getOver_work()+"天");
                                leave_days.setText(data.getLeave_days()+"天");
                                holidays.setText(data.getHolidays()+"天");
                                exchange_days.setText(data.getExchange_days()+"天");

                                outside_days.setText(data.getOutside_days()+"天");
                                bussiness_days.setText(data.getBussiness_days()+"天");

                                // countData is read at indexes 0 to 3 here, and flushPieChart
                                // indexes it against the four-entry color and label arrays.
                                int[] countData = data.attend_status();
                                flushPieChart(countData);

                                attend_ok_cnt.setText(countData[0]+"");
                                attend_early_cnt.setText(countData[1]+"");
                                attend_late_cnt.setText(countData[2]+"");
                                attend_nocheck_cnt.setText(countData[3]+"");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    default:{

                    }
                    break;
                }
            }
            // Returning true marks the message as consumed, so Handler's own handleMessage is not
            // called.
            return true;
        }
    });

    @Override
    protected void initAdvance(LayoutInflater inflater) {
        initPieChart();
    }

    private void initPieChart(){
        pieChardata = new PieChartData();
        pieChardata.setHasLabels(true);//显示标签
        pieChardata.setHasLabelsOnlyForSelected(false);//不用点击显示占的百分比
        pieChardata.setHasLabelsOutside(false);//占的百分比是否显示在饼图外面
        pieChardata.setHasCenterCircle(true);//是否是环形显示  如果不是的话会填充
        pieChardata.setCenterCircleColor(Color.WHITE);//设置环形中间的颜色
        pieChardata.setCenterCircleScale(0.6f);//设置环形的大小级别

        // The 1.0f call below overrides this value, since the last setCircleFillRatio wins.
        pieChart.setCircleFillRatio(0.8f);
        pieChart.setViewportCalculationEnabled(true);
        pieChart.setValueSelectionEnabled(false);
        pieChart.setAlpha(1.0f);
        pieChart.setCircleFillRatio(1.0f);
        pieChart.setChartRotationEnabled(false);

        // The chart data holds a reference to sliceValues, which is empty at this point, so the
        // chart starts blank.
        pieChardata.setValues(sliceValues);
        pieChart.setPieChartData(pieChardata);
    }

    private void flushPieChart(int[] data){
        sliceValues.clear();
        // Zero counts are skipped so that no empty slice or label is drawn. For example, counts 5,
        // 0, 2, 1 give three slices labelled 正常5, 迟到2 and 未签到1, using the colors at indexes 0, 2
        // and 3.
        for(int i=0;i<data.length;i++){
            if(data[i]>0){
                SliceValue sliceValue = new SliceValue(data[i],colorData[i]).setLabel(labels[i]+data[i]);
                sliceValues.add(sliceValue);
            }
        }
        // The values are set again after the list is refilled, and then the animation redraws the
        // chart with them.
        pieChardata.setValues(sliceValues);
        pieChart.startDataAnimation();
    }

    /**
     * Builds the same request as the record list, differing only in the method name. The reply is
     * handled asynchronously by handler.
     */
    public void monthChange(String param_start,String param_end,Activity activity){
        HashMap<String,Object> params = new HashMap<>();
        params.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id",""));
        params.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id",""));
        params.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id",""));
        params.put("method", Constant.HTTP_METHON_ATTEND_COUNT);//请求考勤统计信息
        params.put("begin_date",param_start);
        params.put("end_date",param_end);
        OneHttpClient.getOneHttpClient().request(activity,params,handler);
    }

}
