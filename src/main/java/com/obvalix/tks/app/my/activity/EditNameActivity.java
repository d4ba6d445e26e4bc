/*
 * Lets the user change the nickname. The delete button clears the field, and confirm sends the
 * non-empty text to the server. On a successful reply the handler stores the name in settings
 * under user_name and closes the screen. Any exception while handling the reply shows a
 * network-error toast.
 */
package com.obvalix.tks.app.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*修改昵称页面*/
@ContentView(R.layout.activity_edit_name)
public class EditNameActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.edit_name_name)
    EditText editNameName;

    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityTltleName.setText("修改姓名");
    }

    @Event(type =View.OnClickListener.class,value = {R.id.returns_arrow,R.id.edit_name_delete,R.id.edit_name_confirm})
    private void onClick(View view){
        //点击事件
        switch (view.getId()){
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.edit_name_delete:
                editNameName.setText("");
                break;
            case R.id.edit_name_confirm:
                // An empty name is refused on the device, and no request is sent.
                if(editNameName.getText().toString().equals("")){
                    showToast.showToast(this,"昵称不能为空");
                    break;
                }
                getChangeName();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A missing method string throws in the switch and ends in the catch. Only what ==
                // 1 is acted on.
                switch (msg.getData().getString("method")) {
                    case "user.changenickname":
                        switch (msg.what) {
                            case 1:
                                // The name saved is whatever the field holds when the reply
                                // arrives, not when the request was sent, so edits made while
                                // waiting are what gets stored.
                                EshangxueApplication.esx_setting_config.edit().putString("user_name", editNameName.getText().toString()).commit();
                                showToast.showToast(EditNameActivity.this, "修改成功");
                                finish();
                                break;
                        }
                        break;
                }
            } catch (Exception E) {
                showToast.showToast(EditNameActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    public void getChangeName() {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        requestMap.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // The nickname is sent under the key user_name, the same key the handler writes in
        // settings.
        requestMap.put("user_name", editNameName.getText().toString());
        requestMap.put("method", "user.changenickname");

        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(this, requestMap, handler);
    }
}
