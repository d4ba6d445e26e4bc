/*
 * Shows a student's details passed in by the caller, fetches the school name from the server and
 * offers a tappable customer-service number. Name, grade, class and card number come straight from
 * the StudentInformation extra. The school is filled in later, when the consumer.getdata reply
 * reaches the Handler. The number is made clickable with a span that forwards taps to a listener
 * opening the dialer.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.Student;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 作用:(学生-消费者信息)
 */
@ContentView(R.layout.activity_students_message)
public class StudentsMessageActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;

    @ViewInject(R.id.students_message_name)
    TextView studentsMessageName;
    @ViewInject(R.id.students_message_school)
    TextView studentsMessageSchool;
    @ViewInject(R.id.students_message_grade)
    TextView studentsMessageGrade;
    @ViewInject(R.id.students_message_class)
    TextView studentsMessageClass;
    @ViewInject(R.id.students_message_card)
    TextView studentsMessageCard;
    @ViewInject(R.id.students_message_service_tel)
    TextView studentsMessageServiceTel;
    private Intent intent;
    private StudentInformation.DataBean sDataBean;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("学生信息");
        intent = getIntent();
        // The caller must supply this extra, because it is used at once for the consumer id and
        // the displayed fields.
        sDataBean = intent.getParcelableExtra("StudentInformation");
        // The request is asynchronous, so the school field stays empty until the Handler receives
        // the reply.
        getSchool(sDataBean.getConsumer_id());
        studentsMessageCard.setText("" + sDataBean.getCard_physics_no());
        studentsMessageName.setText("" + sDataBean.getStudent_name());
        studentsMessageGrade.setText("" + sDataBean.getGrade_name());
        studentsMessageClass.setText("" + sDataBean.getClass_name());
        // A transparent highlight hides the colour that would otherwise flash over the span when
        // it is tapped.
        studentsMessageServiceTel.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String tel = "注意：如果出现学生数据错误，请致电客服咨询。客服电话: 400-1234-567      ";
        SpannableString spanableInfo = new SpannableString(tel);
        // Counting from 0, the number starts at index 28, right after "客服电话: ". The end index 40
        // is exclusive, so the span covers exactly the number's 12 characters.
        spanableInfo.setSpan(new Clickable(clickListener), 28, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        studentsMessageServiceTel.setText(spanableInfo);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the number
        // would not respond to taps.
        studentsMessageServiceTel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 事件分发
     */
    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    /**
     * 监听事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
            // placing the call.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400-1234-567"));
            startActivity(intent);
        }
    };

    /**
     * 电话
     */
    class Clickable extends ClickableSpan {

        /**
         * Adapts a plain click listener to ClickableSpan, so a tap on the span runs the same code
         * as a view click.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

    }

    /**
     * 学生所属学校
     */
    public void getSchool(String Consumer_id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", Consumer_id);
        map.put("method", "consumer.getdata");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * Only a msg.what of 1 updates the school; any exception, including a missing method key or
     * unparsable Json, shows the network-error toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "consumer.getdata":   //学生所在学校
                        switch (msg.what) {
                            case 1:
                                Student student = new Gson().fromJson(msg.getData().getString("Json"), Student.class);
                                // Only the organisation name is taken from the reply.
                                studentsMessageSchool.setText("" + student.getData().getOrg_name());
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(StudentsMessageActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };
}
