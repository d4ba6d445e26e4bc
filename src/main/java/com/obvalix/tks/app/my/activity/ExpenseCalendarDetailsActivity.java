/*
 * Shows the details of one payment-log entry that the launching intent passes under "Paylog".
 * onCreate reads the entry, and getDate sends a user.paydetail request with the entry's id and
 * type. The handler parses the reply and fills in the name, amount, time and transaction number
 * views. Any exception while handling the reply is shown as a network-error toast.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.PayDetail;
import com.obvalix.tks.app.commonality.entity.Paylog;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账单记录详情
 */
@ContentView(R.layout.activity_expense_calendar_details)
public class ExpenseCalendarDetailsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.expense_calendar_cantext)
    TextView expenseCalendarCantext;
    @ViewInject(R.id.expense_calendar_num)
    TextView expenseCalendarNum;
    @ViewInject(R.id.expense_calendar_time)
    TextView expenseCalendarTime;
    @ViewInject(R.id.expense_calendar_transaction_num)
    TextView expenseCalendarTransactionNum;

    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("账单记录详情");
        intent = getIntent();
        // getDate reads the entry's id and type at once, so this screen needs the extra to be
        // present.
        Paylog.DataBean pDataBean = intent.getParcelableExtra("Paylog");
        getDate(pDataBean);
    }

    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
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
                    case "user.paydetail":
                        switch (msg.what) {
                            // Only what 1 is handled. Other codes leave the views unfilled and
                            // show no message.
                            case 1:
                                PayDetail payDetail = new Gson().fromJson(msg.getData().getString("Json"), PayDetail.class);
                                // Joining with "" turns a null name into the text "null" instead
                                // of throwing.
                                expenseCalendarCantext.setText("" + payDetail.getData().getPay_name());
                                // The amount arrives as an integer string in hundredths; it is
                                // divided by 100 and formatted with two decimals. Example: "1250"
                                // becomes 12.5 and shows as ¥ 12.50. A non-integer string throws
                                // and ends in the toast.
                                expenseCalendarNum.setText("\uffe5 " + decimalFormat.format(Integer.parseInt(payDetail.getData().getPay_num()) / 100.00));
                                // The pay time is read as a digit string of at least 12
                                // characters. Characters 0–4 are the year, 4–6 the month, 6–8 the
                                // day, 8–10 the hour and 10–12 the minute. A shorter string throws
                                // StringIndexOutOfBoundsException, which is caught below.
                                expenseCalendarTime.setText(payDetail.getData().getPay_time().substring(0, 4) + "-"
                                        + payDetail.getData().getPay_time().substring(4, 6) + "-"
                                        + payDetail.getData().getPay_time().substring(6, 8) + " "
                                        + payDetail.getData().getPay_time().substring(8, 10) + ":"
                                        + payDetail.getData().getPay_time().substring(10, 12) + " ");
                                expenseCalendarTransactionNum.setText(payDetail.getData().getPay_exchange_no());
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(ExpenseCalendarDetailsActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    /**
     * Sends the entry's id and type, with the stored token and user id, under the user.paydetail
     * method, which is the name the handler switches on.
     */
    public void getDate(Paylog.DataBean pDataBean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("paylog_id", pDataBean.getPay_id());
        map.put("paylog_type", pDataBean.getPay_type());
        map.put("method", "user.paydetail");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }
}
