package com.obvalix.tks.app.commonality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.JPush.ExampleUtil;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.fragment.HomeFragment;
import com.obvalix.tks.app.message.fragment.MessageFragment;
import com.obvalix.tks.app.my.activity.BindingStudentsActivity;
import com.obvalix.tks.app.my.fragment.MyFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * <pre>
 *     父容器：FragmentTabhost 子容器：Framgent
 * </pre>
 */
@ContentView(R.layout.activity_tabhost_fragment)
public class TabhostFragmentActivity extends BaseAppCompatActivity {

    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private SharedPreferences.Editor editor=EshangxueApplication.esx_setting_config.edit();

    private Intent intent;
    private Dialog dialog;

    /**
     * fragment数组
     */
    private Class[] fragmentArray = {HomeFragment.class, MessageFragment.class, MyFragment.class};

    /**
     * fragment_tab中显示图标的数组
     */
    private int[] imgs = {R.drawable.home_selector_style, R.drawable.message_selector_style
            , R.drawable.my_selector_style};

    /**
     * 存放文字名字的数组
     */
    private String[] title = {"首页", "消息", "我的"};

    private TextView[] numTV = new TextView[3];

    private FragmentTabHost fragmentTabHost;
    private LayoutInflater layoutInflater;

    /**
     * Valid only after initView has run; before the student list arrives fragmentTabHost is still
     * null.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(fragmentTabHost.getCurrentTabTag());
    }

    private static final String TAG = "JPush";
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EshangxueApplication.getInstance().addActivity(this);
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // The tabs are built only from the consumer.getall response, so until it arrives the
        // screen has no tabs.
        studentInformation();
        setAlias(EshangxueApplication.esx_setting_config.getString("phone",""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread-message check runs every time the activity comes back to the foreground.
        messageAlert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("添加学生返回值：", " "+requestCode+"  "+resultCode);
        // 201 is the request code used when the binding screen is opened from the consumer.getall
        // response.
        if (requestCode == 201 ){
            // Both an absent student list and an empty one lead to the login screen, and this
            // activity is finished.
            if (!EshangxueApplication.getInstance().esx_setting_config.getString("StudentInformationJson", "").equals("") ) {
                StudentInformation studentInformation =
                        new Gson().fromJson(EshangxueApplication.getInstance().esx_setting_config.getString("StudentInformationJson", "")
                                , StudentInformation.class);
                if (studentInformation.getData().size() > 0) initView();
                else {
                    showToast.showToast(TabhostFragmentActivity.this, "账户下没有绑定学生卡");
                    intent = new Intent(TabhostFragmentActivity.this, LoginActivity.class);
                    startActivity(intent);
                    this.finish();
                }
            }else {
                showToast.showToast(TabhostFragmentActivity.this, "账户下没有绑定学生卡");
                intent = new Intent(TabhostFragmentActivity.this, LoginActivity.class);
                startActivity(intent);
                this.finish();
            }
        }
    }

    private void setAlias(String alias){
        // No phone is stored before login, so the alias is skipped rather than set to an empty
        // string.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }

        // 调用 Handler 来异步设置别名
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Created when the activity is constructed on the main thread, so both HTTP responses and
     * alias retries are handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_SET_ALIAS:
                        Log.d(TAG, "Set alias in handler.");
                        // 调用 JPush 接口来设置别名。
                        JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                        break;
                    default:
                }
                // Messages posted by setAlias carry no "method" entry, so this switch is skipped
                // for them; only responses from OneHttpClient reach it, and msg.what 1 is the only
                // outcome handled for each method.
                if (msg.getData().getString("method")!=null)switch (msg.getData().getString("method")) {
                    case "user.logout":
                         switch (msg.what) {
                            case 1:
                                // The remembered phone is read before the clear so that it
                                // survives it; after the clear only it and an empty student name
                                // remain in the settings.
                                String phoneRemeber=EshangxueApplication.esx_setting_config.getString("phoneRemeber", "");
                                EshangxueApplication.esx_setting_config.edit().clear().commit();
                                EshangxueApplication.esx_setting_config.edit().putString("student_student_name", "").commit();
                                EshangxueApplication.esx_setting_config.edit().putString("phoneRemeber", phoneRemeber).commit();

                                showToast.showToast(TabhostFragmentActivity.this, "请重新登陆");
                                Intent intent = new Intent(TabhostFragmentActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // The stored settings are already wiped at this point, so the
                                // login screen starts with no user_id or token.
                                EshangxueApplication.getInstance().finishActivity(TabhostFragmentActivity.this);

                                break;

                        } break;
                    case "consumer.getall":
                        switch (msg.what) {
                            case 1:
                                // Zero bound students sends the user to the binding screen with
                                // request code 201; onActivityResult then decides between building
                                // the tabs and going back to login.
                                if (new Gson().fromJson(msg.getData().getString("Json"), StudentInformation.class).getData().size() > 0) {
                                    // The response is kept in preferences so onActivityResult can
                                    // read the student list again without another request.
                                    editor.putString("StudentInformationJson", msg.getData().getString("Json")).commit();
                                    initView();
                                }else {
                                    showToast.showToast(TabhostFragmentActivity.this, "账户下没有绑定学生卡");
                                    intent = new Intent(TabhostFragmentActivity.this, BindingStudentsActivity.class);
                                    startActivityForResult(intent, 201);
                                }
                                break;
                        } break;
                    case "user.hasNeedReadMsg":
                        switch (msg.what) {
                            case 1:
                               break;
                        }
                        // 不跳出，继续执行 app.version 的处理
                    case "app.version":
                        switch (msg.what) {
                            case 1:
                               final Map<String, Object> data = new Gson().fromJson(msg.getData().getString("Json"), HashMap.class);
                                try {
                                    // If "data" or "status" is missing, the NullPointerException
                                    // is caught just below, and "needUpdate" keeps whatever value
                                    // it had before.
                                    Boolean isUpdate = (Boolean) ((Map<String, Object>) data.get("data")).get("status");
                                    if (isUpdate){
                                        editor.putBoolean("needUpdate", true).commit();
                                        new AlertDialog.Builder(TabhostFragmentActivity.this)
                                                .setMessage("发现新版本,是否更新？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The url is read only when the user confirms, from
                                                        // the map captured when the dialog was built.
                                                        String url = (String) ((Map<String, Object>) data.get("data")).get("url");
                                                        Intent intent = new Intent(TabhostFragmentActivity.this, com.obvalix.tks.app.updateApp.MainActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("download.path", url);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                })
                                                .setNegativeButton("取消", null)
                                                .show();
                                    }else{ editor.putBoolean("needUpdate", false).commit();}

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        } break;
                }
            } catch (Exception e) {
                // Any exception in handling, including a Gson parse failure, ends here and is
                // shown to the user as a network error.
                showToast.showToast(TabhostFragmentActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", e.toString());
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                // Timeout: the alias is retried after 1000 * 60 = 60000 ms, but only if the device
                // is connected now; otherwise it is not retried.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                // Every other error code is only logged and the alias is never retried.
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * 初始化布局
     */

    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        // initView can run more than once, from the consumer.getall response and again after
        // returning with code 201, so the tab host is only set up the first time.
        if (fragmentTabHost == null) {
        /*
         * 显示的主容器
         */
         fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        /*
         * 将Fragment显示到FragmentTabHost上
         * activity - Activity
         * manager - fragment管理者
         * containerId - 显示fragment的容器Id
         */
            fragmentTabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);
        /*
         * 还没有标签时才逐个添加
         */
            if (fragmentTabHost.getTabWidget().getChildCount() == 0) {
                // fragmentArray, imgs and title are read with the same index, so all three must
                // keep the same length and order; the title also serves as the tab tag.
                for (int i = 0; i < fragmentArray.length; i++) {
                    TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(title[i]).setIndicator(getTabItemView(i));
                /*
                 * tab 标签对应的文字
                 * 图片和文字需要自定义布局
                 */
                    fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
                }
            }
        }
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.activity_tabhost_item_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_layout_img);
        imageView.setImageResource(imgs[index]);
        TextView textView = (TextView) view.findViewById(R.id.tab_item_layout_tv);
        textView.setText(title[index]);
        return view;
    }

    @Event(type = View.OnClickListener.class, value = {R.id.dialog_cancel, R.id.dialog_affirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_affirm:
                // Confirming exit ends the whole process, not just this activity.
                System.exit(0);
                break;
        }
    }

    /**
     * 弹出的Dialog的布局
     */
    private View initAffirmContentLayout() {
        View common_dialog = View.inflate(this, R.layout.common_dialog, null);
        // The inject call binds the @Event onClick method to the dialog_cancel and dialog_affirm
        // buttons in this newly inflated view. Each back press that opens the dialog inflates and
        // binds a new layout.
        x.view().inject(this, common_dialog);
        TextView dialog_tltle = (TextView) common_dialog.findViewById(R.id.dialog_tltle);
        TextView dialog_context = (TextView) common_dialog.findViewById(R.id.dialog_context);
        dialog_tltle.setText("退出提示");
        dialog_context.setText("确定要退出程序吗？");
        return common_dialog;
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog if it is already showing; otherwise it opens the exit
        // confirmation.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.setContentView(initAffirmContentLayout());
            dialog.show();
        }
    }
    /**
     * 查询学生登录信息
     */
    public void studentInformation(){
        HashMap<String ,Object> map = new HashMap<>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("method", "consumer.getall");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this,map,handler);
    }

    /**
     * 消息提醒
     */
    public void messageAlert(){
        HashMap<String ,Object> map = new HashMap<>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("method", "user.hasNeedReadMsg");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * 退出
     */
    public void getLogout(){
        HashMap<String ,Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("method", "user.logout");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The response is handled by the "user.logout" branch of the handler, which clears the
        // settings only when msg.what is 1.
        httpClient.request(this, map, handler);
    }
}
