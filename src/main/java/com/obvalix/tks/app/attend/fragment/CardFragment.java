/*
 * Shows a scrollable list of attendance punch records for a date range. monthChange sends a
 * request through OneHttpClient with this fragment's handler. The request carries the stored
 * consumer, user and org ids, the record method name and the begin and end dates. The handler
 * parses the returned JSON array into AttendRecordDTO objects, replaces the contents of the shared
 * data list and tells the adapter to redraw. The adapter is built in initAdvance, so that must run
 * before a reply reaches the handler.
 */
package com.obvalix.tks.app.attend.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.attend.adapter.AttendRecordAdapter;
import com.obvalix.tks.app.attend.dto.AttendRecordDTO;
import com.obvalix.tks.app.common.Constant;
import com.obvalix.tks.app.common.NETUtil;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragmentAdvance;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.http.OneHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 打卡记录
 */
@ContentView(R.layout.attend_card)
public class CardFragment extends BaseFragmentAdvance {

    /**
     * The adapter is given this same list instance, so the list is always updated in place with
     * clear and addAll and never reassigned.
     */
    private List<AttendRecordDTO> data = new ArrayList<>();
    private AttendRecordAdapter adapter;

    @ViewInject(R.id.attend_record_list)
    private RecyclerView attend_record_list;

    @Override
    protected void initAdvance(LayoutInflater inflater) {
        // The adapter starts with the empty list, and rows appear only after a monthChange reply
        // fills it.
        adapter = new AttendRecordAdapter(getActivity(),data);
        attend_record_list.setAdapter(adapter);
        attend_record_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.notifyDataSetChanged();
    }

    public void monthChange(String param_start,String param_end,Activity activity){
        HashMap<String,Object> params = new HashMap<>();
        // A missing setting is sent as an empty string rather than left out.
        params.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id",""));
        params.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id",""));
        params.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id",""));
        params.put("method",Constant.HTTP_METHON_ATTEND_RECORD);//打卡记录
        params.put("begin_date",param_start);
        params.put("end_date",param_end);
        // The request is asynchronous, so the records arrive later in handler rather than as a
        // return value.
        OneHttpClient.getOneHttpClient().request(activity,params,handler);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(NETUtil.validateMessage(msg)){
                String method = msg.getData().getString("method");
                switch (method){
                    case Constant.HTTP_METHON_ATTEND_RECORD:{
                        Common common = msg.getData().getParcelable("common");
                        // This local shadows the field, which is why the field is reached as
                        // CardFragment.this.data below.
                        List<AttendRecordDTO> data = null;
                        if(common!=null){
                            try {
                                data = new Gson().fromJson(common.getDataJson(),
                                        new TypeToken<List<AttendRecordDTO>>(){}.getType());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is cleared before the size check. A null common, a parse error
                        // or an empty array therefore all leave the list empty instead of still
                        // showing the previous range's records.
                        CardFragment.this.data.clear();
                        if(data!=null&&data.size()>0){
                            CardFragment.this.data.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                    default:{

                    }
                    break;
                }
            }
            // Returning false lets Handler fall through to its own handleMessage after this
            // callback.
            return false;
        }
    });


}
