/*
 * Shows a card's spending summary: today's spending comes from the card details in the hosting
 * activity's intent, and the month and year totals come from a server request. initFragment
 * inflates the main layout and a separate header view, injecting the header's TextViews.
 * onCreateViewElse reads the intent extras, recomputes each day group's total, wires the
 * pinned-header list to the adapter and then calls getDateList. getDateList needs wDataBean to be
 * set first. Its reply reaches the handler, which fills the month and year labels and only then
 * makes the year label clickable.
 */
package com.obvalix.tks.app.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragment;
import com.obvalix.tks.app.commonality.entity.CardDetails;
import com.obvalix.tks.app.commonality.entity.CardTotal;
import com.obvalix.tks.app.commonality.entity.WalletAccountList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.PinnedHeaderExpandableListView;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.activity.WalletYearConsumeActivity;
import com.obvalix.tks.app.home.adapter.WalletAccountConsumeAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WalletAccountConsumeFragment extends BaseFragment {
    @ViewInject(R.id.today_consumer)
    TextView todayConsumer;
    @ViewInject(R.id.month_consumer)
    TextView monthConsumer;
    @ViewInject(R.id.year_consumer)
    TextView yearConsumer;
    @ViewInject(R.id.account_consume_null)
    TextView accountConsumeNull;

    private View walletAccountConsumeFragment;
    private View headerView;
    @ViewInject(R.id.mPinnedHeaderExpandableListView)PinnedHeaderExpandableListView mPinnedHeaderExpandableListView;
    private WalletAccountConsumeAdapter mWalletAccountConsumeAdapter;
    private CardTotal cardTotal;
    /**
     * Formats with at least one integer digit and exactly two decimals; amounts are divided by
     * 100.0 first, so 1234 becomes "12.34" and 5 becomes "0.05".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    private Calendar calendar = Calendar.getInstance();
    /**
     * Read once, when the fragment object is created; Calendar.MONTH is zero-based, hence the +1
     * on the next line.
     */
    final int YEAR = calendar.get(Calendar.YEAR);
    final int MONTH = calendar.get(Calendar.MONTH) + 1;
    final int DATE = calendar.get(Calendar.DATE);
    /**
     * Zero-padded to match the server's group dates, e.g. March 7 gives "03月07日".
     */
    final String today = (MONTH>9?MONTH:"0"+MONTH) + "月" + (DATE>9?DATE:"0"+DATE) + "日";
    private Intent intent;
    private WalletAccountList.DataBean wDataBean;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();//吐司
    /**
     * The adapter is given this same instance, so it is cleared and refilled rather than replaced.
     */
    private List<CardDetails.DataBean> cdDataBeanList = new ArrayList<CardDetails.DataBean>();

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = View.inflate(getActivity(), R.layout.wallet_account_consume_header, null);
        // The today, month and year TextViews live in the header layout, not the fragment's main
        // layout, so they are injected from headerView here.
        x.view().inject(this, headerView);
        walletAccountConsumeFragment = inflater.inflate(R.layout.fragment_wallet_account_consume, null);
        return walletAccountConsumeFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        intent = getActivity().getIntent();
        CardDetails cardDetails = intent.getParcelableExtra("CardDetails");
        wDataBean = intent.getParcelableExtra("WalletAccountList.DataBean");
        cdDataBeanList.clear();
        // A missing CardDetails extra or null data throws here and leaves the list empty, which
        // takes the "no records" branch below.
        try{
            cdDataBeanList.addAll(cardDetails.getData());
        }catch (Exception e){
            //没有消费信息
        }
        if(cdDataBeanList.size()>0){
            accountConsumeNull.setVisibility(View.GONE);
            for(int i=0;i<cdDataBeanList.size();i++){
                // Every shop type except the four listed is added into the group's shop_total,
                // summed afresh so that a rebuilt view (the same parcel) doesn't add it twice.
                cdDataBeanList.get(i).setShop_total(0);
                for(int j=0;j<cdDataBeanList.get(i).getShop_data().size();j++){
                    if(cdDataBeanList.get(i).getShop_data().get(j).getShop_type().equals("1003")
                            || cdDataBeanList.get(i).getShop_data().get(j).getShop_type().equals("2003")
                            || cdDataBeanList.get(i).getShop_data().get(j).getShop_type().equals("1032")
                            || cdDataBeanList.get(i).getShop_data().get(j).getShop_type().equals("2032")){
                        //充值
                    }else{
                        //消费
                        cdDataBeanList.get(i).setShop_total(
                                cdDataBeanList.get(i).getShop_total()
                                        + cdDataBeanList.get(i).getShop_data().get(j).getShop_money());
                    }
                }
            }
            // Only the first group is compared with today. If it doesn't match, todayConsumer
            // keeps its layout text. Math.abs shows the total unsigned, e.g. -1250 gives "12.50".
            if(today.equals(cdDataBeanList.get(0).getShop_time())){
                //今日消费
                todayConsumer.setText(""+
                        decimalFormat.format(Math.abs(cdDataBeanList.get(0).getShop_total()/100.0)));
            }
        }else{
            accountConsumeNull.setVisibility(View.VISIBLE);
        }
        // Inflated against the list for layout params but not attached (false); the list draws it
        // as the pinned group header.
        View mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.wallet_account_consume_group, mPinnedHeaderExpandableListView, false);
        mPinnedHeaderExpandableListView.setHeaderView(mHeaderView);
        mWalletAccountConsumeAdapter = new WalletAccountConsumeAdapter(getActivity(),cdDataBeanList,mPinnedHeaderExpandableListView);
        // The header is added before setAdapter, as ListView on older Android versions requires.
        mPinnedHeaderExpandableListView.addHeaderView(headerView);
        mPinnedHeaderExpandableListView.setAdapter(mWalletAccountConsumeAdapter);
        getDateList();
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * 请求卡消费统计数据
     */
    public void getDateList() {
        HashMap<String, Object> map =new HashMap<String, Object>();
        // Values missing from the shared config are sent as empty strings.
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("card_platform_no", "" + wDataBean.getCard_platform_no());
        map.put("method", "consumer.cardtotal");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(getActivity(), map,handler);
    }

    /**
     * Runs on the thread that created the fragment. Returning false still lets
     * Handler.handleMessage run, which does nothing by default.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "consumer.cardtotal":
                        switch (msg.what) {
                            case 1:
                                cardTotal = new Gson().fromJson(msg.getData().getString("Json"),
                                        CardTotal.class);
                                // The first entry's total is shown as the month figure, or 0 when
                                // the list is empty.
                                monthConsumer.setText(""+decimalFormat.format(cardTotal.getData().isEmpty() ? 0 : cardTotal.getData().get(0).getTotal()/100.0));
                                // Totals are in cents and summed as int, e.g. 1200 + 850 gives
                                // "20.50".
                                int yearly = 0;
                                for(int i=0;i<cardTotal.getData().size();i++){
                                    yearly += cardTotal.getData().get(i).getTotal();
                                }
                                yearConsumer.setText(""+decimalFormat.format(yearly/100.0));
                                // Set only after a successful reply, so cardTotal is non-null
                                // whenever the click passes it on.
                                yearConsumer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getActivity(), WalletYearConsumeActivity.class).putExtra("CardTotal", cardTotal));
                                    }
                                });
                                break;
                            default:
                        }
                        break;
                    default:
                }
            } catch (Exception e) {
                showToast.showToast(getActivity(),"网络异常，请稍后再试");
                Log.e("Handler","网络异常，请稍后再试");
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds onto the view built by the base class.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this,view);
        return view;
    }
}
