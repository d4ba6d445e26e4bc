/*
 * Shows a popup where the user picks how many months of a service to order for a student, then
 * passes that choice to a confirmation screen. Construction inflates the layout and binds the
 * views first. It then stores the service and student beans and requests the month options over
 * HTTP. The reply reaches handler, which refills optionData and resizes the option grid. Tapping
 * an option stores its month and price, and the submit button sends them, with the beans' fields,
 * in an Intent.
 */
package com.obvalix.tks.app.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qqtheme.framework.util.ConvertUtils;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.DataGsonArrayFactory;
import com.obvalix.tks.app.common.OrderServiceUtil;
import com.obvalix.tks.app.common.StringUtil;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.entity.CanOrdered;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.entity.YetOrdered;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.activity.BusinessAffirmActivity;
import com.obvalix.tks.app.my.dto.OrderOrgMonthDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderPayPopupWindow extends PopupWindow{

    private View popupWindow;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private TextView serviceName, stuName, orderPayPrice, orderPaySubmit;
    private Activity context;
    /**
     * Price of the selected option, in hundredths as read from that option. It stays 0 until an
     * option is tapped, and the submit button checks for that before leaving.
     */
    private double price = 0;
    private int order_month = 0;
    private CanOrdered.DataBean dataBean;
    private StudentInformation.DataBean sDataBean;
    private GridView activity_order_payoption_wrap;
    private OrderOptionAdapter orderOptionAdapter;
    /**
     * Backing list shared with orderOptionAdapter. The handler refills it in place and never
     * replaces it, so the adapter keeps seeing the same list.
     */
    private List<OrderOrgMonthDTO> optionData = new ArrayList<>();

    /**
     * Shared setup for both public constructors. It leaves dataBean and sDataBean null, so
     * initData must not run until a public constructor has set them.
     */
    private OrderPayPopupWindow(Activity context) {
        super(context);

        this.popupWindow = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_order_pay, null);
        this.setContentView(popupWindow);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Every touch on the whole content view goes to dismissTounch, which closes the popup on a
        // release above the panel.
        popupWindow.setOnTouchListener(dismissTounch);

        this.context = context;
        // onClickListener, optionData and dismissTounch are field initialisers, which Java runs
        // right after super(context). They are therefore already set when initView and
        // setOnTouchListener use them.
        initView(popupWindow);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public  OrderPayPopupWindow(Activity context, YetOrdered.DataBean dataBean, StudentInformation.DataBean sDataBean) {
        this(context);
        // A renewal bean is converted to a CanOrdered.DataBean, so the rest of the class handles
        // one bean type for both entry points.
        this.dataBean = OrderServiceUtil.copyFromYetOrdered(dataBean);
        this.sDataBean = sDataBean;
        // Must follow the two assignments above, because initData reads both beans and starts the
        // month request.
        initData();
        orderPaySubmit.setText("确认续订");
    }

    public OrderPayPopupWindow(Activity context, CanOrdered.DataBean dataBean, StudentInformation.DataBean sDataBean) {
        this(context);
        this.dataBean = dataBean;
        this.sDataBean = sDataBean;
        initData();
        orderPaySubmit.setText("确认开通");
    }

    private void initView(View contentView) {
        serviceName =(TextView) contentView.findViewById(R.id.order_pay_title);
        stuName =(TextView) contentView.findViewById(R.id.order_pay_stuName);
        orderPayPrice =(TextView) contentView.findViewById(R.id.order_pay_price);
        orderPaySubmit =(TextView) contentView.findViewById(R.id.order_pay_submit);
        activity_order_payoption_wrap = (GridView) contentView.findViewById(R.id.activity_order_payoption_wrap);

        orderOptionAdapter = new OrderOptionAdapter(context, optionData, onClickListener);
        activity_order_payoption_wrap.setAdapter(orderOptionAdapter);
        orderOptionAdapter.notifyDataSetChanged();

        orderPaySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // price is set only by an option tap, so a zero price means no duration was chosen
                // and the user is asked to pick one.
                if (price == 0){
                    showToast.showToast(context, "请选择订购时长！");
                }else {
                    Intent intent = new Intent(context, BusinessAffirmActivity.class);
                    intent.putExtra("OrderType", dataBean.getOrderType());
                    intent.putExtra("OrderCount", dataBean.getOrderCount());
                    intent.putExtra("ServiceCode", dataBean.getServiceCode());
                    // OrderMoney is the chosen option's price, while order_price below is the
                    // bean's own order money; both are sent.
                    intent.putExtra("OrderMoney", price);
                    intent.putExtra("consumer_id", sDataBean.getConsumer_id());
                    intent.putExtra("ServiceName", dataBean.getServiceName());
                    intent.putExtra("Student_name", sDataBean.getStudent_name());
                    intent.putExtra("Card_physics_no", sDataBean.getCard_physics_no());
                    intent.putExtra("order_month", order_month);
                    intent.putExtra("order_price", dataBean.getOrderMoney());
                    context.startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        serviceName.setText(dataBean.getServiceName());
        stuName.setText(sDataBean.getStudent_name());

        getOrderMonthOption();
    }



    private View.OnTouchListener dismissTounch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The top edge of the inner panel is the boundary. A release above it closes the
            // popup: with the panel top at 600 px, a release at y 300 dismisses and one at y 700
            // does not.
            int height = popupWindow.findViewById(R.id.order_popup_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    OrderPayPopupWindow.this.dismiss();
                }
            }
            // Returning true consumes every touch on the root view, including touches that do not
            // dismiss.
            return true;
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replies are routed by the method name they carry. Only order.orderMonth with what
            // equal to 1 is acted on, and anything else is ignored.
            switch (msg.getData().getString("method"))
            {
                case "order.orderMonth":
                    switch (msg.what)
                    {
                        case 1:
                            Common common = msg.getData().getParcelable("common");
                            // Clearing and refilling the same list keeps the adapter's reference
                            // valid.
                            optionData.clear();
                            optionData.addAll(DataGsonArrayFactory.jsonToArrayList(common.getDataJson(), OrderOrgMonthDTO.class));
                            /**
                             * 动态填充订购时长宽度
                             */
                            ViewGroup.LayoutParams params = activity_order_payoption_wrap.getLayoutParams();
                            int optionCount = optionData.size();
                            // Sizes the grid to one fixed-width cell per option plus a margin.
                            // With 3 options the width is three times toPx(80) plus toPx(22), and
                            // setNumColumns keeps all options on one row.
                            params.width = ConvertUtils.toPx(context, 80) * optionCount + ConvertUtils.toPx(context, 22);
                            activity_order_payoption_wrap.setLayoutParams(params);
                            activity_order_payoption_wrap.setNumColumns(optionData.size());
                            orderOptionAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; since the Handler
            // is not subclassed, that does nothing.
            return false;
        }
    });

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Expects the tapped view's tag to hold its OrderOrgMonthDTO.
            OrderOrgMonthDTO orderOrgMonthDTO = (OrderOrgMonthDTO) view.getTag();
            order_month = orderOrgMonthDTO.getOrderMonth();
            // intValue drops any fraction of the option's price. Dividing by 100 for display turns
            // 1999 into 19.99.
            price = orderOrgMonthDTO.getPrice().intValue();
            orderPayPrice.setText(String.format("%.2f",  (price / 100)));
        }
    };

    public void getOrderMonthOption() {
        HashMap<String, Object> map = new HashMap<>();
        // When the student's org id is empty, falls back to the stored student_org_id setting, or
        // to an empty string if that is not stored either.
        map.put("org_id", StringUtil.isEmpty(sDataBean.getOrg_id()) ?
                EshangxueApplication.esx_setting_config.getString("student_org_id", "") :
                sDataBean.getOrg_id());
        map.put("service_code", dataBean.getServiceCode());
        map.put("method", "order.orderMonth");
        Bundle bundle = new Bundle();
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The reply is delivered to handler, which fills the option grid.
        httpClient.request(context, map, handler, bundle);
    }

}
