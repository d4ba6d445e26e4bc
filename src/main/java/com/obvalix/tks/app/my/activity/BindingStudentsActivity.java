/*
 * Runs the screen where a signed-in user links a student to their account by school, card number,
 * name, grade and class. The user picks a school, grade and class in picker activities whose
 * results come back through onActivityResult, and verifies the card with a "user.checkcardno"
 * request. Server replies reach the main thread through one Handler that switches on the request's
 * method name. The verification state in cardAuthorization decides which pickers may open and
 * whether binding may start. Confirming opens a dialog; accepting it posts
 * "user.checkconsumerandcard", and on success the student list is fetched with "consumer.getall",
 * cached in preferences, and the screen closes.
 */
package com.obvalix.tks.app.my.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.LoginActivity;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CheckCardNo;
import com.obvalix.tks.app.commonality.entity.ClassList;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.entity.GradeList;
import com.obvalix.tks.app.commonality.entity.SchoolSearch;
import com.obvalix.tks.app.commonality.http.CommonCallback;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.RequestEncryptionUtil;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_binding_students)
public class BindingStudentsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.binding_students_school)
    TextView bindingStudentsSchool;
    @ViewInject(R.id.binding_students_card)
    EditText bindingStudentsCard;
    @ViewInject(R.id.binding_students_name)
    EditText bindingStudentsName;
    @ViewInject(R.id.binding_students_grade)
    TextView bindingStudentsGrade;
    @ViewInject(R.id.binding_students_class)
    TextView bindingStudentsClass;
    @ViewInject(R.id.binding_students_service_tel)
    TextView bindingStudentsServiceTel;

    /**
     * One Dialog is reused for both the binding confirmation and the server error message; each
     * use swaps its content view before showing it.
     */
    private Dialog dialog;
    private Intent intent;
    /**
     * Stays null until a school is picked; the card check, grade and class buttons refuse to act
     * while it is null.
     */
    SchoolSearch.DataBean schoolSearch;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * Only three values are ever assigned: "" (unverified), "1000" (card accepted and the school's
     * platform version is "1.0", so grade and class are picked by hand) and "4002" (server
     * returned an existing student, so name, grade and class are filled in and locked).
     */
    private String cardAuthorization = "";//卡认证状态，空为未验证
    private String consumer_id = "";//4002用到的学生id
    private String org_id = "";//学校id
    /**
     * Set either from the grade picker or from a "4002" card reply; passed to the class picker so
     * it can list that grade's classes.
     */
    private String grade_id = "";//年级id
    private String class_id = "";//班级id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("绑定学生");
        // The dialog is created once here and filled later by initAffirmContentLayout or
        // initAffirmErrorLayout.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //电话颜色去除点击阴影
        bindingStudentsServiceTel.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spanableInfo = new SpannableString("注意：如果出现学生数据错误，请致电客服咨询。客服电话: 400-555-0100      ");
        // Indices 28 up to 40 cover exactly the twelve characters after "客服电话: ", so only the
        // number itself is tappable; changing the text means recounting these offsets.
        spanableInfo.setSpan(new Clickable(clickListener), 28, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindingStudentsServiceTel.setText(spanableInfo);
        bindingStudentsServiceTel.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件

        //注册卡号监听事件
        bindingStudentsCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the card number voids the earlier verification and the fields it
                // filled, so the user must verify again before confirming; grade_id, class_id and
                // consumer_id keep their old values until a new pick or reply overwrites them.
                cardAuthorization = "";
                bindingStudentsName.setText("");
                bindingStudentsGrade.setText("请选择就读年级");
                bindingStudentsClass.setText("请选择就读班级");
            }
        });
    }

    /**
     * 点击事件
     */
    @Event(type = View.OnClickListener.class, value = {R.id.returns_arrow, R.id.binding_students_confirm, R.id.binding_dialog_cancel, R.id.binding_dialog_affirm, R.id.binding_students_school, R.id.binding_students_card_iv, R.id.binding_students_grade, R.id.binding_students_class, R.id.dialog_affirm})
    private void onClick(View view) {
        // Handles clicks on this activity's views and also on the dialog buttons, because the
        // dialog layouts are injected with this activity as handler.
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.binding_students_school:
                intent = new Intent(this, SchoolLsitActivity.class);
                // Request codes 200, 201 and 202 are matched in onActivityResult to the school,
                // grade and class pickers.
                startActivityForResult(intent, 200);
                showToast.showToast(this, "填写学校名");
                break;
            case R.id.binding_students_card_iv:
                // Verification needs both a picked school (its org_id goes into the request) and a
                // non-empty card number.
                if (schoolSearch != null && !bindingStudentsCard.getText().toString().equals("")) {
                    getVerification();
                } else {
                    showToast.showToast(this, "请先填写学校和卡号");
                }
                break;
            case R.id.binding_students_grade:
                if (schoolSearch != null) {
                    // With a "4002" reply the grade came from the server and must not be changed
                    // by hand.
                    if (cardAuthorization.equals("4002")) {
                        showToast.showToast(BindingStudentsActivity.this, "系统已自动填写");
                        return;
                    }
                    if (cardAuthorization.equals("")) {
                        showToast.showToast(BindingStudentsActivity.this, "请先验证卡号");
                        return;
                    } else if (cardAuthorization.equals("1000")) {
                        intent = new Intent(this, GradeLsitActivity.class);
                        intent.putExtra("SchoolSearch", schoolSearch);
                        startActivityForResult(intent, 201);
                    }
                } else {
                    showToast.showToast(BindingStudentsActivity.this, "请先填写学校和验证卡号");
                }
                break;
            case R.id.binding_students_class:
                if (schoolSearch != null) {
                    if (cardAuthorization.equals("4002")) {
                        showToast.showToast(BindingStudentsActivity.this, "系统已自动填写");
                        return;
                    }
                    if (cardAuthorization.equals("")) {
                        showToast.showToast(BindingStudentsActivity.this, "请先验证卡号");
                        return;
                    }
                    if (cardAuthorization.equals("1000")) {
                        // The grade label still holding its placeholder means no grade has been
                        // picked, so there is no grade_id to list classes for.
                        if (bindingStudentsGrade.getText().toString().equals("请选择就读年级")) {
                            showToast.showToast(BindingStudentsActivity.this, "请先选择年级");
                        } else {
                            intent = new Intent(this, ClassLsitActivity.class);
                            intent.putExtra("GradeId", grade_id);
                            intent.putExtra("SchoolSearch", schoolSearch);
                            startActivityForResult(intent, 202);
                        }
                    }
                } else {
                    showToast.showToast(BindingStudentsActivity.this, "请先填写学校和验证卡号");
                }
                break;
            case R.id.binding_students_confirm:
                // Checks run in screen order and stop at the first failure, each shown as a toast;
                // placeholder texts act as "not chosen" markers.
                if (bindingStudentsSchool.getText().toString().equals("请选择就读学校")) {
                    showToast.showToast(BindingStudentsActivity.this, "请选择就读学校");
                    return;
                }
                if (cardAuthorization.equals("")) {
                    showToast.showToast(this, "请填写卡号并验证");
                    return;
                }
                if (bindingStudentsName.getText().toString().equals("")) {
                    showToast.showToast(this, "请填写学生姓名");
                    return;
                }
                if (bindingStudentsGrade.getText().toString().equals("请选择就读年级")) {
                    showToast.showToast(this, "请选择就读年级");
                    return;
                }
                if (bindingStudentsClass.getText().toString().equals("请选择就读班级")) {
                    showToast.showToast(this, "请选择就读班级");
                    return;
                }

                // Clicking confirm while the dialog is open closes it instead of stacking a second
                // one.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog.setContentView(initAffirmContentLayout());
                    dialog.show();
                }
                break;
            case R.id.dialog_affirm:
                dialog.dismiss();
                break;
            case R.id.binding_dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.binding_dialog_affirm:
                // Accepting the confirmation sends the bind request; the dialog stays open until
                // the reply decides what to show.
                getBinding();
                break;
        }
    }

    /**
     * 学校、年级、班级选择页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("添加学生子页面返回值：", " " + requestCode + "  " + resultCode);
        // Cancelled pickers return a result other than RESULT_OK and leave all selections
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // A picked school replaces the old one even if it is the same school, so the
                    // card must be verified again.
                    schoolSearch = data.getParcelableExtra("SchoolSearch");
                    bindingStudentsSchool.setText("" + schoolSearch.getOrg_name());
                    // A new school invalidates the card check, name, grade and class that were
                    // made for the previous one.
                    cardAuthorization = "";
                    bindingStudentsName.setText("");//清空所有选项避免不必要的错误
                    bindingStudentsGrade.setText("请选择就读年级");
                    bindingStudentsClass.setText("请选择就读班级");
                    break;
                case 201:
                    // Picking a grade resets the class, which forces a fresh class pick before
                    // confirming.
                    GradeList.DataBean gradeLsit = data.getParcelableExtra("GradeList");
                    bindingStudentsGrade.setText("" + gradeLsit.getGrade_name());
                    grade_id = "" + gradeLsit.getGrade_id();
                    // A class of the grade picked before is not a class of this one.
                    bindingStudentsClass.setText("请选择就读班级");
                    class_id = "";
                    break;
                case 202:
                    // class_id is stored as a string because getBinding sends it as given.
                    ClassList.DataBean classList = data.getParcelableExtra("ClassList");
                    bindingStudentsClass.setText("" + classList.getClass_name());
                    class_id = classList.getClass_id() + "";
                    break;
            }
        }
    }

    //对话框内容布局 确定是否绑定
    private View initAffirmContentLayout() {
        View banding_dialog = View.inflate(this, R.layout.banding_dialog, null);
        // Injecting binds this activity's @Event handlers to the dialog's buttons, which is how
        // binding_dialog_cancel and binding_dialog_affirm reach onClick.
        x.view().inject(this, banding_dialog);
        TextView binding_dialog_student_card = (TextView) banding_dialog.findViewById(R.id.binding_dialog_student_card);
        TextView binding_dialog_student_name = (TextView) banding_dialog.findViewById(R.id.binding_dialog_student_name);
        binding_dialog_student_card.setText("" + bindingStudentsCard.getText().toString());
        binding_dialog_student_name.setText("" + bindingStudentsName.getText().toString());
        return banding_dialog;
    }

    //对话框内容布局 错误提示
    private View initAffirmErrorLayout(String context) {
        // Builds a single-button notice; the cancel button is hidden so only dialog_affirm, which
        // just dismisses, remains.
        View common_dialog = View.inflate(this, R.layout.common_dialog, null);
        x.view().inject(this, common_dialog);
        TextView dialog_tltle = (TextView) common_dialog.findViewById(R.id.dialog_tltle);
        TextView dialog_context = (TextView) common_dialog.findViewById(R.id.dialog_context);
        TextView dialog_cancel = (TextView) common_dialog.findViewById(R.id.dialog_cancel);
        dialog_tltle.setText("提示");
        dialog_context.setText(context + "");
        dialog_cancel.setVisibility(View.GONE);
        return common_dialog;
    }

    /**
     * 请求结果Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread because the Handler is created during field setup of the
        // activity; any exception while reading a reply, including a missing "method" key making
        // the string switch throw, ends in the network error toast.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "user.checkcardno":
                        bindingStudentsName.setText("");
                        bindingStudentsGrade.setText("请选择就读年级");
                        bindingStudentsClass.setText("请选择就读班级");
                        // Clearing before parsing means only a "4002" reply leaves fields filled;
                        // every other outcome leaves the placeholders, which block confirming.
                        Gson gson = new Gson();
                        Common common = gson.fromJson(msg.getData().getString("Json"), Common.class);
                        switch (common.getRet()) {
                            case 1000:
                                // A 1000 reply verifies the card only when the school's platform
                                // version is exactly "1.0"; for any other version
                                // cardAuthorization stays "" and the grade and class buttons keep
                                // asking for verification.
                                if (schoolSearch.getPlatform_version().equals("1.0")) {
                                    cardAuthorization = "1000";
                                } else {
                                    cardAuthorization = "";
                                }
                                break;
                            case 4002:
                                cardAuthorization = "4002";
                                // The same JSON is parsed a second time into CheckCardNo to read
                                // the student fields that Common lacks; consumer_id is kept for
                                // getBinding.
                                CheckCardNo checkCardNo = gson.fromJson(msg.getData().getString("Json"), CheckCardNo.class);
                                consumer_id = checkCardNo.getData().getConsumer_id();
                                bindingStudentsName.setText("" + checkCardNo.getData().getConsumer_name());
                                grade_id = checkCardNo.getData().getConsumer_grade() + "";
                                // A null grade name shows as an empty label, which is not the
                                // placeholder, so the confirm check for grade still passes.
                                bindingStudentsGrade.setText((checkCardNo.getData().getConsumer_gradename() == null ? "" : checkCardNo.getData().getConsumer_gradename()));
                                class_id = checkCardNo.getData().getConsumer_departid();
                                bindingStudentsClass.setText("" + checkCardNo.getData().getConsumer_departname());
                                break;

                            default:
                                cardAuthorization = "";
                                break;
                        }
                        break;
                    case "user.checkconsumerandcard":
                        // msg.what is set in getBinding: 1 after a 200 reply, 0 after a network
                        // error or a parse failure.
                        switch (msg.what) {
                            case 1:
                                //获取服务器上学生json数据
                                showToast.showToast(BindingStudentsActivity.this, "绑定成功");
                                getStudentInformation();
                                break;
                            case 0:
                                dialog.dismiss();
                                break;
                            default:
                                dialog.dismiss();
                        }
                        break;
                    case "consumer.getall":
                        // Only a successful fetch is handled; any other what value leaves the
                        // dialog open and the screen in place.
                        switch (msg.what) {
                            case 1:
                                //保存服务器上学生json数据
                                EshangxueApplication.esx_setting_config.edit().putString("StudentInformationJson", msg.getData().getString("Json")).commit();
                                dialog.dismiss();
                                finish();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(BindingStudentsActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing
            // here.
            return false;
        }
    });

    //电话回调
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, without
            // placing the call.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400-555-0100"));
            startActivity(intent);
        }
    };

    /**
     * Lets a span inside the notice text delegate its tap to an ordinary View.OnClickListener; it
     * only fires because LinkMovementMethod is set on the TextView.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            // The view passed in is the TextView holding the span, not a separate view for the
            // number.
            mListener.onClick(v);
        }
    }


    /**
     * Callers must ensure schoolSearch is non-null; the reply comes back to handler under method
     * "user.checkcardno".
     */
    public void getVerification() {
        //封装请求验证的参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("card_physics_no", bindingStudentsCard.getText().toString());
        map.put("org_id", schoolSearch.getOrg_id());
        map.put("method", "user.checkcardno");
        Log.e("org_id", schoolSearch.getOrg_id());
        Log.e("card_physics_no", bindingStudentsCard.getText().toString());
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    //绑定学生
    public void getBinding() {
        //封装请求绑定参数
        HashMap<String, Object> map = new HashMap<>();
        // user_id comes from the app-wide preferences; a missing value is sent as an empty string.
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // Only a "4002" verification has a server-side student to reuse; otherwise an empty
        // consumer_id is sent with the typed name.
        if (cardAuthorization.equals("4002")) {
            map.put("consumer_id", consumer_id);
        } else {
            map.put("consumer_id", "");
        }
        map.put("consumer_name", bindingStudentsName.getText().toString());
        map.put("card_physics_no", bindingStudentsCard.getText().toString());
        map.put("org_id", schoolSearch.getOrg_id());
        map.put("org_name", bindingStudentsSchool.getText().toString());
        map.put("class_id", class_id);
        map.put("class_name", bindingStudentsClass.getText().toString());
        map.put("method", "user.checkconsumerandcard");

        // The parameter map is encrypted into "ciphertext" and "sign", the only two fields posted
        // below.
        Map<String, String> result = RequestEncryptionUtil.encryption(map);

        // Message and Bundle are built once per call and handed to the handler at most once, from
        // whichever callback fires.
        final android.os.Message msg = new android.os.Message();
        Bundle bundle = new Bundle();
        bundle.putString("method", "" + map.get("method"));
        Log.e("method", "" + map.get("method"));
        // This request is posted directly rather than through OneHttpClient so that ret codes 201
        // and others can be handled here before the Handler sees anything.
        OkHttpUtils.post().url(OneHttpClient.URL_PR).addParams("ciphertext", result.get("ciphertext")).addParams("sign", result.get("sign")).build().execute(new CommonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("onError", "网络异常，请稍后再试");
                showToast.showToast(BindingStudentsActivity.this, "网络异常");
                // A network failure reaches the handler as what 0, which only dismisses the
                // dialog.
                msg.what = 0;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Common response, int id) {
                try {
                    Log.e("Callback", response.getMsg());
                    bundle.putString("Json", response.getAllJson());
                    switch (response.getRet()) {
                        case 200:
                            msg.what = 1;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            break;
                        // Ret 201 shows the server message and opens the login screen while this
                        // screen stays in the back stack.
                        case 201:
                            showToast.showToast(BindingStudentsActivity.this, response.getMsg());
                            intent = new Intent(BindingStudentsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            // Dismissing first makes the isShowing check false, so the else branch
                            // always runs and the dialog reopens with the server message in place
                            // of the confirmation.
                            dialog.dismiss();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            } else {
                                dialog.setContentView(initAffirmErrorLayout(response.getMsg()));
                                dialog.show();
                            }
                            break;
                    }
                } catch (Exception e) {
                    showToast.showToast(BindingStudentsActivity.this, "数据错误");
                    msg.what = 0;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 请求服务器获取学生信息
     */
    public void getStudentInformation() {
        // Sends the stored token and user_id; the reply arrives in the handler as
        // "consumer.getall".
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("method", "consumer.getall");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The handler caches the result and finishes the screen only when the fetch succeeds.
        httpClient.request(this, map, handler);
    }
}
