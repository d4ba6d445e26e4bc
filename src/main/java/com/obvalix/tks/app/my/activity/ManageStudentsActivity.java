/*
 * Lists the students stored in the "StudentInformationJson" preference in a grid, and routes taps
 * either to a student's detail screen or to the binding screen. onCreate parses the JSON into
 * sDataBeanList and hands that same list to ManageStudentsAdapter. When the binding screen returns
 * with request code 201, onActivityResult refills the list in place and tells the adapter to
 * redraw.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.adapter.ManageStudentsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 管理学生
 */
@ContentView(R.layout.activity_manage_students)
public class ManageStudentsActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.manage_students_gridview)
    GridView manageStudentsGridview;
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private ManageStudentsAdapter manageStudentsAdapter;
    /**
     * The adapter holds this exact list instance. It is therefore always cleared and refilled
     * rather than reassigned, or the adapter would keep showing stale rows.
     */
    private List<StudentInformation.DataBean> sDataBeanList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("管理学生");
        sDataBeanList.clear();
        // Parses the saved JSON into a StudentInformation object and copies its data entries into
        // the shared list.
        sDataBeanList.addAll(new Gson().fromJson(EshangxueApplication.esx_setting_config.getString("StudentInformationJson", ""), StudentInformation.class).getData());
        manageStudentsAdapter=new ManageStudentsAdapter(ManageStudentsActivity.this,sDataBeanList);
        manageStudentsGridview.setAdapter(manageStudentsAdapter);
        manageStudentsGridview.setOnItemClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("添加学生返回值：", " "+requestCode+"  "+ resultCode);
        // 201 is the request code passed to startActivityForResult for BindingStudentsActivity in
        // onItemClick. The list is reloaded from preferences whatever resultCode is.
        if(requestCode==201) {
            sDataBeanList.clear();
            sDataBeanList.addAll(new Gson().fromJson(EshangxueApplication.esx_setting_config.getString("StudentInformationJson", ""), StudentInformation.class).getData());
            manageStudentsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.manage_students_gridview:
                // Positions below the list size map to students. Any position at or past it (size
                // 3, position 3) opens the binding screen instead, so the grid may show cells
                // beyond the student entries.
                if (position<sDataBeanList.size()){
                    intent=new Intent(ManageStudentsActivity.this,StudentsMessageActivity.class);
                    // The bean travels as a parcelable extra; OrderDetailsActivity reads the same
                    // key back with getParcelableExtra.
                    intent.putExtra("StudentInformation",sDataBeanList.get(position));
                    startActivity(intent);
                }else {
                    intent=new Intent(ManageStudentsActivity.this,BindingStudentsActivity.class);
                    startActivityForResult(intent,201);
                }
                break;
        }
    }

    @Event(type = View.OnClickListener.class,value = {R.id.returns_arrow})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.returns_arrow:
                finish();
                break;
        }
    }


    /**
     * Any message, whatever its what value, only triggers a redraw of the grid. Returning false
     * lets Handler's own handleMessage run as well.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                default:
                    manageStudentsAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });
}
