/*
 * Shows the classes of one school and grade as a list and returns the class the user picks to the
 * caller. onCreate reads the school and the grade id from the starting intent, attaches an adapter
 * over a list of class names, and calls getClassList when both values are present. The reply
 * arrives on the handler, which refills the class entities and their names in the same order and
 * then refreshes the list. A tap on a row puts the matching entity into the result intent with
 * RESULT_OK and closes the screen.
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
import com.obvalix.tks.app.commonality.entity.ClassList;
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

/*班级列表类*/
@ContentView(R.layout.activity_lsit)
public class ClassLsitActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.lsit_result)
    ListView lsitResult;

    private Intent intent;

    private LsitAdapter lsitAdapter;

    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    SchoolSearch.DataBean schoolSearch;

    /**
     * Class entities from the last reply. Row positions in the list index this list directly, so
     * it must stay in the same order as stringList.
     */
    private List<ClassList.DataBean> cDataBeanList=new ArrayList<ClassList.DataBean>();

    /**
     * Names shown by the adapter, one for each entry of cDataBeanList at the same index. The
     * handler clears and refills this list in place, never replacing it, before it calls
     * notifyDataSetChanged.
     */
    private List<String> stringList=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityTltleName.setText("查询班级");

        //获取传递过来的值
        intent=getIntent();
        schoolSearch= intent.getParcelableExtra("SchoolSearch");
        String gradeId=intent.getStringExtra("GradeId");

        for (int i=0;i<cDataBeanList.size();i++){
            stringList.add(i,cDataBeanList.get(i).getClass_name());
        }
        lsitAdapter=new LsitAdapter(this,stringList);
        lsitResult.setAdapter(lsitAdapter);
        lsitResult.setOnItemClickListener(this);

        // Without both extras no request is sent, and the list stays empty.
        if (schoolSearch!=null&&gradeId!=null){
            getClassList(schoolSearch,gradeId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            //选择班级
            case R.id.lsit_result:
                intent=new Intent();
                // position is valid here because stringList, which backs the rows, is built from
                // cDataBeanList index by index.
                intent.putExtra("ClassList",cDataBeanList.get(position));
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Event(value = {R.id.returns_arrow,R.id.activity_tltle_name}, type = View.OnClickListener.class)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message without a method string makes the String switch throw
                // NullPointerException, which the catch below turns into the network-error toast.
                // Only what == 1 for school.classlist changes the data.
                switch (msg.getData().getString("method")){

                    case "school.classlist":
                        switch (msg.what){
                            case 1:
                                cDataBeanList.clear();
                                // If getData returns null, addAll throws after the clear above, so
                                // the entity list is left empty and the error toast is shown.
                                cDataBeanList.addAll(new Gson().fromJson(msg.getData().getString("Json"),ClassList.class).getData());

                                stringList.clear();
                                for (int i=0;i<cDataBeanList.size();i++){
                                    stringList.add(i,cDataBeanList.get(i).getClass_name());
                                }
                                lsitAdapter.notifyDataSetChanged();
                                break;
                        }
                        break;
                }
            }catch (Exception E){

                showToast.showToast(ClassLsitActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };
    /**
     * 获取班级列表
     * @param schoolSearch 根据学校查询班级
     * @param Sgid 年级ID
     */
    public void getClassList(SchoolSearch.DataBean schoolSearch,String Sgid) {
        // Token and user id come from the shared settings, with an empty string when they are
        // absent. The method value is what the handler matches the reply on.
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        requestMap.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        requestMap.put("grade_id", Sgid);
        requestMap.put("org_id",schoolSearch.getOrg_id());
        requestMap.put("method", "school.classlist");

        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(this, requestMap, handler);
    }
}
