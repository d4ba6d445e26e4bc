/*
 * Shows the signed-in user's account page and sends each menu tap to a screen, a version check or
 * logout. onResume fills the labels from the app's shared settings store, including a student
 * count parsed from stored JSON. Taps either start an activity or send a request. The reply
 * reaches the shared handler, which branches first on the reply's "method" value and then on
 * msg.what. A successful version check can set the update flag and open the download screen. A
 * successful logout wipes the settings store except the remembered phone and returns to the login
 * screen.
 */
package com.obvalix.tks.app.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.BuildConfig;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.StringUtil;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.LoginActivity;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragment;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.activity.ExpenseCalendarActivity;
import com.obvalix.tks.app.my.activity.HelpActivity;
import com.obvalix.tks.app.my.activity.ManageStudentsActivity;
import com.obvalix.tks.app.my.activity.ModifiedDataActivity;
import com.obvalix.tks.app.my.activity.OrderInformationActivity;
import com.obvalix.tks.app.my.activity.RegardActivity;
import com.obvalix.tks.app.my.activity.ReplenishCarActivity;
import com.obvalix.tks.app.my.activity.ReportLossActivity;
import com.obvalix.tks.app.updateApp.MainActivity;
import com.obvalix.tks.app.updateApp.util.APPUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyFragment extends BaseFragment {
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    /**
     * Filled with the stored "user_name" on every resume; a missing key shows an empty string.
     */
    @ViewInject(R.id.set_account)
    TextView setAccount;


    //充值者的电话
    @ViewInject(R.id.set_phone)
    TextView setPhone;

    //管理的学生数目
    @ViewInject(R.id.set_manage_students_num)
    TextView setManageStudentsNum;

    //服务帮助号码
    @ViewInject(R.id.set_help_num)
    TextView setHelpNum;


    /**
     * Update marker: shown when the stored needUpdate flag is true or a check reports an update,
     * and hidden when a check reports no update.
     */
    @ViewInject(R.id.check_version_pointer)
    View check_version_pointer;


    /**
     * Re-parsed from the stored StudentInformationJson on each resume; only the size of its data
     * list is used here.
     */
    private StudentInformation studentInformation;

    /**
     * Reused by every navigation case in onClick; each case overwrites it before starting its
     * activity.
     */
    private Intent intent;

    private View myFragment;


    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params that need a container are not applied to the
        // root here.
        myFragment = inflater.inflate(R.layout.fragment_my, null);
        return myFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }


    @Override
    public void onResume() {
        super.onResume();

        //设置用户名
        setAccount.setText(EshangxueApplication.esx_setting_config.getString("user_name", ""));

        //设置手机号码
        setPhone.setText(EshangxueApplication.esx_setting_config.getString("phone", ""));

        //设置学生个数
        Gson gson = new Gson();
        // Gson parses an empty string to null, so this line needs the student JSON to have been
        // saved before the page resumes.
        studentInformation = gson.fromJson(EshangxueApplication.getInstance().esx_setting_config.getString("StudentInformationJson", ""), StudentInformation.class);
        // Example: a stored data list of 3 students shows "3 个".
        setManageStudentsNum.setText(studentInformation.getData().size() + " 个");

        //设置更新提示标记

        if (EshangxueApplication.esx_setting_config.getBoolean("needUpdate", false))
            check_version_pointer.setVisibility(View.VISIBLE);
    }


    /**
     * xUtils binds this one method as the click listener of all ten menu items, and view.getId()
     * picks the action.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.set_modified_data, R.id.set_manage_students, R.id.set_report_the_loss,  //修改数据 管理学生 挂失
            R.id.set_expense_calendar, R.id.set_order_information, R.id.set_replenish_car, R.id.set_help, R.id.set_checkversion, //消费月历 预订信息 补充车
            R.id.set_regard, R.id.set_log_out}) //帮助 检查更新 关于 退出登录

    private void onClick(View view) {
        switch (view.getId()) {

            //修改数据
            case R.id.set_modified_data:
                intent = new Intent(getActivity(), ModifiedDataActivity.class);
                startActivity(intent);
                break;

            //退出登录
            case R.id.set_log_out:
                // Logout is not local: settings are cleared only when the server reply reaches the
                // handler's "user.logout" branch with what 1.
                getLogout();
                break;

            //管理学生
            case R.id.set_manage_students:
                intent = new Intent(getActivity(), ManageStudentsActivity.class);
                startActivity(intent);
                break;
            //挂失
            case R.id.set_report_the_loss:
                //只有卡状态为1或2才允许提交
                if (EshangxueApplication.esx_setting_config.getString("student_card_status", "").equals("1") || EshangxueApplication.esx_setting_config.getString("student_card_status", "").equals("2")) {
                    intent = new Intent(getActivity(), ReportLossActivity.class);
                    startActivity(intent);
                } else {
                    // Reached for any other status, including a missing key (default ""), e.g. "0"
                    // or "3".
                    showToast.showToast(getActivity(), "当前卡状态不允许进行此操作");
                }

                break;
            //消费月历
            case R.id.set_expense_calendar:
                intent = new Intent(getActivity(), ExpenseCalendarActivity.class);
                startActivity(intent);
                break;

            //预订信息
            case R.id.set_order_information:
                intent = new Intent(getActivity(), OrderInformationActivity.class);
                startActivity(intent);
                break;

            //补充车
            case R.id.set_replenish_car:
                intent = new Intent(getActivity(), ReplenishCarActivity.class);
                startActivity(intent);
                break;


            case R.id.set_help:
                intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;

            case R.id.set_regard:
                intent = new Intent(getActivity(), RegardActivity.class);
                startActivity(intent);
                break;


            // The handler passed here is the one whose "app.version" branch acts on the result.
            case R.id.set_checkversion:
                //执行自动更新
                APPUtil.checkVersion(getActivity(), handler, true);

                break;
        }
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment, normally the main thread, which lets it touch views. Each reply is sorted by
     * the "method" string in its data, then by msg.what, and only 1 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message without "method" makes this switch throw on null, which lands in the
                // outer catch and shows the network-error toast.
                switch (msg.getData().getString("method")) {
                    case "app.version": {
                        switch (msg.what) {
                            case 1:
                                Gson gson = new Gson();

                                //获取回传的JSON数据
                                String checkVersionJson = msg.getData().getString("Json");
                                // Parsed into untyped maps, so "data" is read as a nested Map, and
                                // its "status" must be a JSON boolean for the cast below.
                                Map<String, Object> checkVersionMap = gson.fromJson(checkVersionJson, HashMap.class);

                                try {
                                    // A missing "data" or "status", or a non-boolean status,
                                    // throws here and is caught below with only a stack trace,
                                    // leaving the flag and marker as they were.
                                    Boolean isUpdate = (Boolean) ((Map) checkVersionMap.get("data")).get("status");
                                    // Debug builds go on to the download step even when status is
                                    // false. For example, status false with a non-empty url in a
                                    // debug build opens the download screen but leaves needUpdate
                                    // unchanged.
                                    if (isUpdate || BuildConfig.DEBUG) {
                                        if (isUpdate) {
                                            //需要更新
                                            EshangxueApplication.esx_setting_config.edit().putBoolean("needUpdate", true).commit();
                                            //设置版本更新提示图标
                                            check_version_pointer.setVisibility(View.VISIBLE);
                                        }

                                        //跳转到更新下载页面
                                        String filePath = (String) ((Map) checkVersionMap.get("data")).get("url");
                                        // With an empty url nothing opens; the update flag and
                                        // marker set above still stand.
                                        if (!StringUtil.isEmpty(filePath)) {
                                            // The url is handed to the update screen under the
                                            // "download.path" extra.
                                            Intent intent = new Intent(getContext(), MainActivity.class);
                                            Bundle bData = new Bundle();
                                            bData.putString("download.path", filePath);
                                            intent.putExtras(bData);
                                            MyFragment.this.startActivity(intent);
                                            break;
                                        }
                                    } else {
                                        // Release builds with status false clear the flag, so
                                        // later resumes do not show the marker.
                                        EshangxueApplication.esx_setting_config.edit().putBoolean("needUpdate", false).commit();
                                        showToast.showToast(getContext(), "当前已经是最新版本");
                                        check_version_pointer.setVisibility(View.INVISIBLE);

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                                break;

                            default:
                                break;
                        }
                        break;
                    }
                    case "user.logout": {
                        switch (msg.what) {
                            case 1:
                                // The remembered phone is read before the clear and written back
                                // after it, so it is the only value that survives logout.
                                String phone = EshangxueApplication.esx_setting_config.getString("phoneRemeber", "");
                                EshangxueApplication.esx_setting_config.edit().putString("student_student_name", "").commit();
                                EshangxueApplication.esx_setting_config.edit().clear().commit();  //删除本地存储信息
                                EshangxueApplication.esx_setting_config.edit().putString("phoneRemeber", phone).commit();

                                showToast.showToast(getActivity(), "退出成功");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                // The login screen is started first, then this activity is
                                // finished through the application object.
                                EshangxueApplication.getInstance().finishActivity(getActivity());
                                break;
                        }
                        break;

                    }
                    default:
                        break;
                }

            } catch (Exception ex) {
                // Any exception outside the inner version-parsing catch ends here, including a
                // null method name or a failing logout step.
                showToast.showToast(getActivity(), "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };


    /**
     * Sends token and user_id from the settings store, with an empty string for either one that is
     * missing; the reply goes to handler.
     */
    public void getLogout() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("method", "user.logout");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(getActivity(), map, handler);
    }


}
