package com.obvalix.tks.app.home.activity;

import android.os.Bundle;

import com.obvalix.tks.app.common.AppMenuEnum;
import com.obvalix.tks.app.common.DataGsonArrayFactory;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.cpWeb.CpWebActivity;
import com.obvalix.tks.app.db.CommonDao;
import com.obvalix.tks.app.db.eshangxue_notification.EshangxueNotification;
import com.obvalix.tks.app.my.dto.OrderOrgFunctionDTO;

/**
 * 智慧校园: the web page of the menu's ZHXY entry (name and cpUrl from the saved APP_MENU). Opening
 * it clears the smart-campus notifications stored for the phone, which the home menu counts.
 */
public class SmartCampusActivity extends CpWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrderOrgFunctionDTO entry = AppMenuEnum.getFunctionByCode(AppMenuEnum.APP_ESX_CP_CAMPUS.getCode(), DataGsonArrayFactory.jsonToArrayList(
                EshangxueApplication.esx_setting_config.getString("APP_MENU", "[]"), OrderOrgFunctionDTO.class));
        if (entry != null) {
            getIntent().putExtra("title_name", entry.getFunctionName()).putExtra("url", entry.getCpUrl());
        }
        super.onCreate(savedInstanceState);
        EshangxueNotification read = new EshangxueNotification();
        read.setMessage_type(EshangxueNotification.MESSAGE_CP_NOTIFICATION_);
        read.setReceiver(EshangxueApplication.esx_setting_config.getString("phone", ""));
        new CommonDao<EshangxueNotification>().deleteByField(read);
    }
}
