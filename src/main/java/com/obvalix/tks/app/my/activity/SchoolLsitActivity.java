/*
 * Searches schools as the user types and hands the chosen one back to the calling screen. Every
 * non-empty edit of the search box sends a school.search request carrying the typed keyword. The
 * Handler refills the shared result list only when the reply's keyword still matches the box.
 * Tapping a result returns it as an extra with RESULT_OK and closes the screen, and the delete
 * button clears the box.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.SchoolSearch;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.adapter.SchoolLsitAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 作用:(查询学校)
 */
@ContentView(R.layout.activity_school_lsit)
public class SchoolLsitActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.school_lsit_condition)
    EditText schoolLsitCondition;
    @ViewInject(R.id.school_lsit_result)
    ListView schoolLsitResult;
    @ViewInject(R.id.school_lsit_delete)
    RelativeLayout schoolLsitDelete;

    private Intent intent;
    private SchoolLsitAdapter schoolLsitAdapter;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * The same list is given to the adapter and read by onItemClick, so a ListView position
     * indexes straight into it.
     */
    private List<SchoolSearch.DataBean> sDataBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("查询学校");
        schoolLsitAdapter = new SchoolLsitAdapter(this, sDataBeanList);
        schoolLsitResult.setAdapter(schoolLsitAdapter);
        schoolLsitResult.setOnItemClickListener(this);

        schoolLsitCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A request goes out for every change, so typing "abc" fires searches for "a",
                // "ab" and "abc". Emptying the box only hides the delete button; the last results
                // stay listed.
                if (s.length() > 0) {
                    schoolLsitDelete.setVisibility(View.VISIBLE);
                    getRetrieval(s.toString());
                } else {
                    schoolLsitDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.school_lsit_result:
                Intent intent = new Intent();
                // The result is keyed "SchoolSearch"; the caller must have started this screen for
                // a result to receive it.
                intent.putExtra("SchoolSearch", sDataBeanList.get(position));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 事件分发
     */
    @Event(value = {R.id.returns_arrow, R.id.school_lsit_delete}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.school_lsit_delete:
                // Setting empty text fires afterTextChanged with length 0, which hides this button
                // without sending a search.
                schoolLsitCondition.setText("");
                break;
        }
    }

    /**
     * 学校查询
     */
    public void getRetrieval(String keystr) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("keystr", keystr);
        map.put("method", "school.search");
        Bundle bundle = new Bundle();
        // The keyword travels with the request so the Handler can compare the reply against the
        // current text.
        bundle.putString("keystr", keystr);
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler, bundle);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "school.search":   //学校查询返回成功值
                        switch (msg.what) {
                            case 1:
                                // A reply to a search older than the text now typed is dropped.
                                if (!schoolLsitCondition.getText().toString().equals(msg.getData().getString("keystr")))
                                    break;
                                // Cleared and refilled in place, then notifyDataSetChanged makes
                                // the ListView redraw from the new contents.
                                sDataBeanList.clear();
                                sDataBeanList.addAll(new Gson().fromJson(msg.getData().getString("Json"), SchoolSearch.class).getData());
                                schoolLsitAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception, such as Json that Gson cannot parse, ends here with the
                // network-error toast.
                showToast.showToast(SchoolLsitActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };
}
