/*
 * Maps each home-screen menu entry to a display name, a short code, the Activity class it opens
 * and a drawable id. getMenuByCode turns a code back into an entry. getFunctionByCode finds the
 * matching OrderOrgFunctionDTO in a list by the same kind of code. The setters change the single
 * shared instance of an enum constant, so any change is seen by every user of that constant.
 */
package com.obvalix.tks.app.common;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.attend.AttendActivity;
import com.obvalix.tks.app.home.activity.CampusPublicPhoneActivity;
import com.obvalix.tks.app.home.activity.CommodityPayActivity;
import com.obvalix.tks.app.home.activity.NotificationActivity;
import com.obvalix.tks.app.home.activity.SafetyCampusActivity;
import com.obvalix.tks.app.home.activity.SmartCampusActivity;
import com.obvalix.tks.app.home.activity.WalletAccountActivity;
import com.obvalix.tks.app.my.dto.OrderOrgFunctionDTO;
import com.obvalix.tks.app.payment.PaymentActivity;

import java.util.List;

public enum AppMenuEnum {

    /**
     * Every entry has type 1. The codes WDQB, PAXY, XYGH and ZHXY are the same strings held in
     * OrderFunction.
     */
    APP_ESX_CARD_RECHARGE(1, "卡充值", "KCZ", CommodityPayActivity.class, R.drawable.prepaid_shops),
    APP_ESX_MY_WALLET(1, "我的钱包", "WDQB", WalletAccountActivity.class, R.drawable.wallet_account),
    APP_ESX_NOTICE(1, "通知公告", "TZGG", NotificationActivity.class, R.drawable.notice_affiche),
    APP_ESX_PUBLIC_CALL(1, "校园公话", "XYGH", CampusPublicPhoneActivity.class, R.drawable.campus_pay_cost_gray),
    APP_ESX_SAFE_CAMPUS(1, "平安校园", "PAXY", SafetyCampusActivity.class, R.drawable.safe_campus),
    APP_ESX_CAMPUS_PAYMENT(1, "校园缴费", "XYJF", PaymentActivity.class, R.drawable.xyjf),
    APP_ESX_CAMPUS_ATTEND(1, "考勤", "KQ", AttendActivity.class, R.drawable.attend_main),
    APP_ESX_CP_CAMPUS(1,"智慧校园","ZHXY", SmartCampusActivity.class,R.drawable.smart_campus);

    /**
     * 菜单类型
     */
    private int type;
    /**
     * 菜单名称
     */
    private String name;
    /**
     * menu 编号
     */
    private String code;
    /**
     * 跳转的activity
     */
    private Class activity;

    public Class getActivity(){
        return activity;
    }

    public void setActivity(Class activity){
        this.activity = activity;
    }

    public Integer getPicId() {
        return picId;
    }

    public void setPicId(Integer picId) {
        this.picId = picId;
    }

    /**
     * 菜单图片id
     */
    private Integer picId;

    AppMenuEnum(int type, String name, String code, Class activity, Integer picId) {
        this.type = type;
        this.name = name;
        this.code = code;
        this.activity = activity;
        this.picId = picId;
    }

    /**
     * 根据code获取一个AppMenuEnum
     * @param code
     * @return
     */
    public static AppMenuEnum getMenuByCode(String code) {
        // Scans all constants in order and returns the first code match. It returns null when
        // nothing matches, so callers must check for null.
        for (AppMenuEnum ame : AppMenuEnum.values()) {
            if (ame.getCode().equals(code)) {
                return ame;
            }
        }
        return null;
    }

    public static OrderOrgFunctionDTO getFunctionByCode (String code, List<OrderOrgFunctionDTO> source) {
        // Returns the first item whose function code equals the given code, or null when the list
        // has none. Each item's function code must be non-null for the equals call to work.
        for (OrderOrgFunctionDTO order:source) {
            if (order.getFunctionCode().equals(code)) {
                return order;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is AppMenuEnum. It compares codes alone.
     */
    public boolean equals(AppMenuEnum appMenuEnum) {
        if (code.equals(appMenuEnum.getCode())) {
            return true;
        } else {
            return false;
        }
    }

}
