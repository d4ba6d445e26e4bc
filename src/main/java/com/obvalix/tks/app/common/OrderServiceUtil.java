/*
 * Answers whether a service or function has been ordered, using an order JSON that parses into
 * YetOrdered. The one-argument forms read that JSON from the settings key ORDER_SERVICE. They
 * return false when it is empty and otherwise delegate to the two-argument forms.
 */
package com.obvalix.tks.app.common;

import com.google.gson.Gson;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.entity.CanOrdered;
import com.obvalix.tks.app.commonality.entity.YetOrdered;

/**
 * 订购服务是帮助函数
 */
public class OrderServiceUtil {

    /**
     * 1.通过缓存的ORDER_FUNCTIONS查询功能code是否配置，未配置视为可用
     * 2.通过orderJson,查询功能（functionCode）是否订购
     *
     * @param orderJson    网络请求中订购服务详细信息
     * @param functionCode 功能code
     * @return false：orderJson为空或未订购该功能
     */
    public static boolean checkOrderFunction(String orderJson, String functionCode) {

        if (orderJson == null || orderJson.equals("")) {
            return false;
        }

        //是否配置了该功能
        String orderFuntions = EshangxueApplication.esx_setting_config.getString(Constant.ORDER_FUNCTIONS, "");
        // This is a substring check on the cached string. A function code not listed there counts
        // as available and returns true before the order JSON is even parsed.
        if (!orderFuntions.contains(functionCode)) {
            return true;
        }
        // The function counts as ordered when any data item's function codes contain functionCode.
        // Items without function codes are skipped.
        YetOrdered yetOrdered = new Gson().fromJson(orderJson, YetOrdered.class);
        for (int i = 0; i < yetOrdered.getData().size(); i++) {
            if (yetOrdered.getData().get(i).getFunction_codes() != null
                    && yetOrdered.getData().get(i).getFunction_codes().contains(functionCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过SharedPreferences中保存的ORDER_SERVICE字段检查是否订购该functionCode
     *
     * @param functionCode 功能Code
     * @return 有，返回true
     */
    public static boolean checkOrderFunction(String functionCode) {
        String orderJson = EshangxueApplication.esx_setting_config.getString(Constant.ORDER_SERVICE, "");
        return orderJson.equals("") ? false : checkOrderFunction(orderJson, functionCode);
    }

    /**
     * 通过SharedPreferences中保存的ORDER_SERVICE字段是否包含该serviceCode
     *
     * @param serviceCode 服务Code
     * @return 有，返回true
     */
    public static boolean checkOrderService(String serviceCode) {
        String orderJson = EshangxueApplication.esx_setting_config.getString(Constant.ORDER_SERVICE, "");
        return orderJson.equals("") ? false : checkOrderService(orderJson, serviceCode);
    }

    /**
     * 1.通过orderJson,查询服务（serviceCode）是否订购
     * （YetOrdered:data:serviceCode）
     *
     * @param orderJson   网络请求中订购服务详细信息
     * @param serviceCode 服务编号
     * @return 有，返回true
     */
    public static boolean checkOrderService(String orderJson, String serviceCode) {

        // A null or empty JSON means there is no order information, so nothing counts as ordered.
        if (orderJson == null || orderJson.equals("")) {
            return false;
        }

        YetOrdered yetOrdered = new Gson().fromJson(orderJson, YetOrdered.class);
        for (int i = 0; i < yetOrdered.getData().size(); i++) {
            // Matches only on exact serviceCode equality. Each item must carry a non-null service
            // code for this call to work.
            if (yetOrdered.getData().get(i).getServiceCode().equals(serviceCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies five order fields, service code, money, name, count and type, from the ordered bean
     * into a new CanOrdered.DataBean.
     */
    public static CanOrdered.DataBean copyFromYetOrdered(YetOrdered.DataBean dataBean) {
        CanOrdered.DataBean canDataBean = new CanOrdered.DataBean();
        canDataBean.setServiceCode(dataBean.getServiceCode());
        canDataBean.setOrderMoney(dataBean.getOrderMoney());
        canDataBean.setServiceName(dataBean.getServiceName());
        canDataBean.setOrderCount(dataBean.getOrderCount());
        canDataBean.setOrderType(dataBean.getOrderType());
        return canDataBean;
    }
}
