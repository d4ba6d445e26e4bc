/*
 * Shows the signed-in parent's name and phone from the settings preferences and opens separate
 * screens to edit the name, phone or password. The two fields are filled in onResume rather than
 * onCreate, so values saved by an edit screen appear as soon as the user comes back.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料
 */

@ContentView(R.layout.activity_modified_data)
public class ModifiedDataActivity extends BaseAppCompatActivity {
    /**
     * Reused for whichever edit screen is launched last; it is not read anywhere else.
     */
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.activity_tltle_operation)
    TextView activityTltleOperation;
    @ViewInject(R.id.modified_data_parent_name)
    TextView modifiedDataParentName;
    @ViewInject(R.id.modified_data_parent_call)
    TextView modifiedDataParentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("修改账号");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a change saved under "user_name" or "phone" by an edit
        // screen shows without recreating this activity. A missing key shows an empty field.
        modifiedDataParentName.setText(EshangxueApplication.esx_setting_config.getString("user_name",""));
        modifiedDataParentCall.setText(EshangxueApplication.esx_setting_config.getString("phone",""));
    }

    /**
     * xUtils binds this method to the back arrow and the three edit rows; every id listed here
     * needs a matching case below.
     */
    @Event(type = View.OnClickListener.class,value = {R.id.returns_arrow,R.id.modified_data_alter_name,R.id.modified_data_alter_call,R.id.modified_data_alter_password})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.modified_data_alter_name:
                intent=new Intent(ModifiedDataActivity.this,EditNameActivity.class);
                startActivity(intent);
                break;
            case R.id.modified_data_alter_call:
                intent=new Intent(ModifiedDataActivity.this,EditCallActivity.class);
                startActivity(intent);
                break;
            case R.id.modified_data_alter_password:
                intent=new Intent(ModifiedDataActivity.this,EditPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.returns_arrow:
                finish();
                break;
        }
    }



}
