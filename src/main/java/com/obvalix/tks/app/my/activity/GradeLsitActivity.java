/*
 * Lets the user pick a grade for the school passed in under "SchoolSearch", and returns that grade
 * to the caller. onCreate binds a list adapter to stringList and, when a school was passed,
 * requests school.gradelist for its org id. The handler refills both gDataBeanList and the
 * parallel stringList of grade names from the reply, keeping the two lists at the same indices.
 * Tapping a row returns the matching grade under "GradeList" with RESULT_OK and closes the screen.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.GradeList;
import com.obvalix.tks.app.commonality.entity.SchoolSearch;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.adapter.LsitAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 年级列表
 */
@ContentView(R.layout.activity_lsit)
public class GradeLsitActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.lsit_result)
    ListView lsitResult;

    SchoolSearch.DataBean schoolSearch;
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private LsitAdapter lsitAdapter;
    /**
     * Parallel to stringList: index i in both lists refers to the same grade, which onItemClick
     * relies on.
     */
    private List<GradeList.DataBean> gDataBeanList = new ArrayList<>();
    /**
     * Names shown by the adapter. The adapter holds this list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("查询年级");
        intent = getIntent();
        schoolSearch = intent.getParcelableExtra("SchoolSearch");

        for (int i = 0; i < gDataBeanList.size(); i++)
            stringList.add(i, gDataBeanList.get(i).getGrade_name());
        lsitAdapter = new LsitAdapter(this, stringList);
        lsitResult.setAdapter(lsitAdapter);
        lsitResult.setOnItemClickListener(this);
        // When no school is passed, the list stays empty and nothing is requested.
        if (schoolSearch != null)
            getGradeList(schoolSearch);
    }

    @Event(value = {R.id.returns_arrow, 2131558747}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "school.gradelist":
                        switch (msg.what) {
                            case 1:
                                // Clearing first makes each reply replace the grades, so a
                                // repeated reply does not duplicate them.
                                gDataBeanList.clear();
                                GradeList gradeList = new Gson().fromJson(msg.getData().getString("Json"), GradeList.class);
                                gDataBeanList.addAll(gradeList.getData());
                                // Rebuilt from gDataBeanList in the same order, so the indices
                                // stay aligned for onItemClick.
                                stringList.clear();
                                for (int i = 0; i < gDataBeanList.size(); i++)
                                    stringList.add(i, gDataBeanList.get(i).getGrade_name());
                                lsitAdapter.notifyDataSetChanged();
                                break;
                        }
                        break;
                }

            } catch (Exception e) {
                showToast.showToast(GradeLsitActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lsit_result:
                intent = new Intent();
                // position comes from the list view over stringList but is used on gDataBeanList.
                // This works because the handler fills both lists together.
                intent.putExtra("GradeList", gDataBeanList.get(position));
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    /**
     * Requests the grades for the school's org id, under the method name that the handler matches.
     */
    public void getGradeList(SchoolSearch.DataBean dataBean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("org_id", dataBean.getOrg_id());
        map.put("method", "school.gradelist");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }
}
