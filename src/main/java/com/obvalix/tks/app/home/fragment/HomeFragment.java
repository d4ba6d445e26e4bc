/*
 * Shows the home screen for the currently selected student: the name, grade and class, a card
 * status label, and a grid of feature menus. The selected student's details are copied from the
 * stored StudentInformationJson into the shared preferences esx_setting_config, and every screen
 * update reads them back from there. getCardList and getMenuList send requests that carry the same
 * handler. The handler dispatches on the message's "method" value, which matches the "method"
 * parameter each request sets, writes the results into preferences and the four parallel menu
 * lists, and then redraws the labels and grid. Switching student in the picker rewrites the
 * preferences and repeats both requests.
 */
package com.obvalix.tks.app.home.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.AppMenuEnum;
import com.obvalix.tks.app.common.DataGsonArrayFactory;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragment;
import com.obvalix.tks.app.commonality.entity.CardList;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.cpWeb.CpWebActivity;
import com.obvalix.tks.app.db.CommonDao;
import com.obvalix.tks.app.db.eshangxue_notification.EshangxueNotification;
import com.obvalix.tks.app.home.activity.BusinessDetailsActivity;
import com.obvalix.tks.app.home.adapter.HomeMenuAdaper;
import com.obvalix.tks.app.my.dto.OrderOrgFunctionDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Root view inflated in initFragment; kept so the same view object is the one returned to the
     * framework.
     */
    private View childFragment;
    @ViewInject(R.id.child_card_number)
    TextView childCardNumber;
    @ViewInject(R.id.child_name)
    TextView childName;
    @ViewInject(R.id.child_menu_gridview)
    GridView child_menu_gridview;
    @ViewInject(R.id.child_class)
    TextView childClass;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * One editor shared by every write in this class. Each block of puts ends in commit, so later
     * reads of esx_setting_config see the new values straight away.
     */
    private SharedPreferences.Editor editor = EshangxueApplication.getInstance().esx_setting_config.edit();
    private Intent intent;
    /**
     * gridViewImage, gridViewText, badage and menuData are parallel lists: index i in each
     * describes the same grid cell. The adapter reads the first three, and onItemClick reads
     * menuData by position. addOneMenu appends to all four together and the menu response clears
     * all four together, which keeps their lengths equal.
     */
    private List<Integer> gridViewImage = new ArrayList<Integer>();
    private List<String> gridViewText = new ArrayList<>();
    private List<Integer> badage = new ArrayList<>();
    private List<OrderOrgFunctionDTO> menuData = new ArrayList<>();
    private HomeMenuAdaper menuAdaper;
    private int[] gridViewImageNoZH = {R.drawable.prepaid_shops, R.drawable.wallet_account, R.drawable.notice_affiche, R.drawable.campus_pay_cost_gray, R.drawable.safe_campus};
    private String[] gridViewTextNoZH = {"卡充值", "我的钱包", "通知公告", "校园公话", "平安校园"};
    /**
     * Selected-student source: the stored JSON is parsed here and parsed again in onResume, so the
     * picker and the default selection use the latest stored list.
     */
    private StudentInformation studentInformation = new Gson().fromJson(EshangxueApplication.getInstance().esx_setting_config.getString("StudentInformationJson", ""), StudentInformation.class);
    /**
     * Names shown by the student picker, rebuilt from studentInformation on each click.
     */
    private List<String> studentName;

    public HomeFragment() {
        super();
        studentName = new ArrayList<>();
    }

    //刷新角标
    public void resetBadage() {
        // Rebuilds the badges from scratch in the same order as gridViewText, so badage stays
        // aligned with the menus. menuAdaper must already exist, because it is only created in
        // onCreateViewElse.
        badage.clear();
        for (String str : gridViewText) {
            addBadageByName(str);
        }
        menuAdaper.notifyDataSetChanged();
    }

    /**
     * Adds one grid cell: the icon and name come from the enum and the server DTO goes into
     * menuData, all at the same index. The badge is computed last so that it lands at that index
     * too.
     */
    private void addOneMenu(AppMenuEnum theMenu, OrderOrgFunctionDTO dto) {
        gridViewImage.add(theMenu.getPicId());
        gridViewText.add(theMenu.getName());
        menuData.add(dto);
        addBadageByName(theMenu.getName());
    }

    /**
     * Appends exactly one badge value per call, which keeps badage the same length as
     * gridViewText. Only the CP campus menu gets a non-zero count: the number of stored
     * notifications of the CP type whose receiver is the stored phone. For example, three matching
     * rows give a badge of 3, and a null result gives 0.
     */
    public void addBadageByName(String menuName) {
        if (AppMenuEnum.APP_ESX_CP_CAMPUS.getName().equals(menuName)) {//cp消息
            int count = 0;
            CommonDao<EshangxueNotification> dao = new CommonDao<>();
            EshangxueNotification notification = new EshangxueNotification();
            notification.setMessage_type(EshangxueNotification.MESSAGE_CP_NOTIFICATION_);
            notification.setReceiver(EshangxueApplication.getInstance().esx_setting_config.getString("phone", ""));
            List<EshangxueNotification> list = dao.selectListByField(notification);
            if (list != null) {
                count = list.size();
            }
            badage.add(count);
        } else {
            badage.add(0);
        }
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //载入布局
        childFragment = inflater.inflate(R.layout.fragment_child, null);
        return childFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置学生名
        childName.setText("");
        // An empty stored name means no student has been chosen yet, so the first entry (index 0)
        // of the student list becomes the default selection.
        if (EshangxueApplication.getInstance().esx_setting_config.getString("student_student_name", "").equals("")) {
            //如果没用设置默认选中学生
            editor.putString("student_cpOrg_id", studentInformation.getData().get(0).getCpOrg_id());
            editor.putString("student_call_status", studentInformation.getData().get(0).getCall_status());
            editor.putString("student_gate_status", studentInformation.getData().get(0).getGate_status());
            editor.putString("student_org_seq", studentInformation.getData().get(0).getOrg_seq());
            editor.putString("student_consumer_id", studentInformation.getData().get(0).getConsumer_id());
            editor.putString("student_student_name", studentInformation.getData().get(0).getStudent_name());
            editor.putString("student_teacher_phone", studentInformation.getData().get(0).getTeacher_phone());
            editor.putString("student_school_pwd_state", studentInformation.getData().get(0).getSchool_pwd_state());
            editor.putString("student_grade_id", studentInformation.getData().get(0).getGrade_id());
            editor.putString("student_org_id", studentInformation.getData().get(0).getOrg_id());
            editor.putString("student_class_id", studentInformation.getData().get(0).getClass_id());
            editor.putString("student_grade_name", studentInformation.getData().get(0).getGrade_name());
            editor.putString("student_class_name", studentInformation.getData().get(0).getClass_name());
            // Card, attend and water statuses are turned into strings because every reader uses
            // getString; the card status switches compare against "0" to "7".
            editor.putString("student_card_status", String.valueOf(studentInformation.getData().get(0).getCard_status()));
            editor.putString("ATTEND_STATUS", String.valueOf(studentInformation.getData().get(0).getAttend_status()));
            editor.putString("WATER_STATUS", String.valueOf(studentInformation.getData().get(0).getWater_status()));
            // Committed before getCardList below, because that request reads student_consumer_id
            // from preferences.
            editor.commit();
        }
        //设置菜单
        menuAdaper = new HomeMenuAdaper(getActivity(), gridViewText, gridViewImage, badage);
        child_menu_gridview.setAdapter(menuAdaper);
        child_menu_gridview.setOnItemClickListener(this);
        //获取卡列表
        getCardList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-parsed on every resume so that later picker use sees the current stored student list.
        studentInformation = new Gson().fromJson(EshangxueApplication.getInstance().esx_setting_config.getString("StudentInformationJson", ""), StudentInformation.class);
        //设置卡状态
        switch (EshangxueApplication.getInstance().esx_setting_config.getString("student_card_status", "0")) {
            case "0":
                //如果刚进主页且未绑定卡
                childCardNumber.setText("请先绑定卡号");
                break;
            case "1":
                //正常
                childCardNumber.setText("正常");
                break;
            case "2":
                //冻结
                childCardNumber.setText("冻结");
                break;
            case "3":
                //预销户
                childCardNumber.setText("预销户");
                break;
            case "4":
                //销户
                childCardNumber.setText("销户");
                break;
            case "6":
                //销户冻结
                childCardNumber.setText("销户冻结");
                break;
            case "7":
                //补换预销户
                childCardNumber.setText("补换预销户");
                break;
        }
        //获取首页菜单列表
        getMenuList();
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there and can touch
     * the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages without a "method" skip all data handling, but they still reach the
                // label and grid refresh after the try block.
                if (msg.getData().getString("method") != null) {
                    switch (msg.getData().getString("method")) {
                        case "consumer.cardlist":
                            switch (msg.what) {
                                // Only what == 1 updates card data. Any other value changes
                                // nothing stored and goes straight to the refresh.
                                case 1:
                                    CardList cardList = new CardList();
                                    try {
                                        cardList = new Gson().fromJson(msg.getData().getString("Json"), CardList.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        showToast.showToast(getActivity(), "网络异常，请稍后再试");
                                        break;
                                    }
                                    if (cardList.getData() != null && cardList.getData().size() > 0) {
                                        // Picks the first card whose status is "1" or "2" and
                                        // stops there. Each earlier non-matching card makes card 0
                                        // be stored instead. For example, statuses ["4","1"]: i=0
                                        // stores card 0, then i=1 matches, stores card 1 and
                                        // breaks, so card 1 wins. With ["3","4"] card 0 is what
                                        // remains stored.
                                        for (int i = 0; i < cardList.getData().size(); i++) {
                                            if (cardList.getData().get(i).getCard_status().equals("1") || cardList.getData().get(i).getCard_status().equals("2")) {
                                                editor.putString("student_card_status", cardList.getData().get(i).getCard_status());
                                                editor.putString("student_card_platform_no", cardList.getData().get(i).getCard_platform_no());
                                                editor.putString("student_card_physics_no", cardList.getData().get(i).getCard_physics_no());
                                                editor.putString("student_wallet_count", cardList.getData().get(i).getWallet_count());
                                                editor.putString("student_card_id", cardList.getData().get(i).getCard_id());
                                                editor.putString("student_card_status", cardList.getData().get(i).getCard_status());
                                                editor.commit();
                                                break;
                                            }
                                            editor.putString("student_card_status", cardList.getData().get(0).getCard_status());
                                            editor.putString("student_card_platform_no", cardList.getData().get(0).getCard_platform_no());
                                            editor.putString("student_card_physics_no", cardList.getData().get(0).getCard_physics_no());
                                            editor.putString("student_wallet_count", cardList.getData().get(0).getWallet_count());
                                            editor.putString("student_card_id", cardList.getData().get(0).getCard_id());
                                            editor.commit();
                                        }
                                    } else {//显示没绑定卡
                                        editor.putString("student_card_status", "0");
                                        editor.putString("student_card_platform_no", "");
                                        editor.putString("student_card_physics_no", "");
                                        editor.putString("student_wallet_count", "");
                                        editor.putString("student_card_id", "");
                                        editor.commit();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case "menu.menuList":
                            // The whole menu response arrives as a Parcelable Common whose data
                            // JSON is a list of OrderOrgFunctionDTO.
                            Common common = msg.getData().getParcelable("common");
                            List<OrderOrgFunctionDTO> list = DataGsonArrayFactory.jsonToArrayList(common.getDataJson(), OrderOrgFunctionDTO.class);
                            // All four parallel lists are cleared together, before any menu is
                            // added, so that none of them is left with stale entries.
                            gridViewImage.clear();
                            gridViewText.clear();
                            badage.clear();
                            menuData.clear();
                            // The raw menu JSON is saved under APP_MENU as received, before any
                            // filtering.
                            editor.putString("APP_MENU", common.getDataJson()).commit();
                            for (OrderOrgFunctionDTO dto : list) {
                                AppMenuEnum menu = AppMenuEnum.getMenuByCode(dto.getFunctionCode());
                                // A menu appears only if the server marks it shown (isShow == 1),
                                // its functionCode is known to AppMenuEnum, and its type is 1. The
                                // enum's activity is attached to the DTO so that onItemClick can
                                // launch it.
                                if (dto.getIsShow().intValue() == 1 && menu != null) {
                                    /**
                                     * 判断关键功能状态
                                     */
                                    if (dto.getType() == 1) {
                                        dto.setActivity(menu.getActivity());
                                        // Feature gates read from the selected student's
                                        // preferences. Safe campus needs student_gate_status "1",
                                        // campus attend needs ATTEND_STATUS "1", public call needs
                                        // student_call_status "1", and CP campus needs a non-empty
                                        // student_cpOrg_id. Any other known menu is always added.
                                        if (menu.equals(AppMenuEnum.APP_ESX_SAFE_CAMPUS)) {
                                            if (EshangxueApplication.getInstance().esx_setting_config.getString("student_gate_status", "0").equals("1")) {
                                                addOneMenu(menu, dto);
                                            }
                                        } else if (menu.equals(AppMenuEnum.APP_ESX_CAMPUS_ATTEND)) {
                                            if (EshangxueApplication.getInstance().esx_setting_config.getString("ATTEND_STATUS", "0").equals("1")) {
                                                addOneMenu(menu, dto);
                                            }
                                        } else if (menu.equals(AppMenuEnum.APP_ESX_PUBLIC_CALL)) {
                                            if (EshangxueApplication.getInstance().esx_setting_config.getString("student_call_status", "0").equals("1")) {
                                                addOneMenu(menu, dto);
                                            }
                                        } else if (menu.equals(AppMenuEnum.APP_ESX_CP_CAMPUS)) {
                                            if (!EshangxueApplication.getInstance().esx_setting_config.getString("student_cpOrg_id", "").equals("")) {
                                                addOneMenu(menu, dto);
                                            }
                                        } else {
                                            addOneMenu(menu, dto);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while handling a response, including a missing field in the
                // data, ends here with a toast and a log. Execution then continues to the refresh
                // below.
                showToast.showToast(getActivity(), "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
                e.printStackTrace();
            }


            // Runs after every message, whatever its method. For example, grade "G3" and class
            // "C2" are concatenated into "G3C2" with no separator.
            childName.setText("");
            childName.setText(EshangxueApplication.getInstance().esx_setting_config.getString("student_student_name", ""));
            childClass.setText(EshangxueApplication.getInstance().esx_setting_config.getString("student_grade_name", "") + EshangxueApplication.getInstance().esx_setting_config.getString("student_class_name", ""));
            //通知gridview更新绑定数据
            menuAdaper.notifyDataSetChanged();
            Log.e("student_student_name", EshangxueApplication.getInstance().esx_setting_config.getString("student_student_name", ""));
            Log.e("student_grade_name", EshangxueApplication.getInstance().esx_setting_config.getString("student_grade_name", "") + EshangxueApplication.getInstance().esx_setting_config.getString("student_class_name", ""));
            //设置卡状态
            switch (EshangxueApplication.getInstance().esx_setting_config.getString("student_card_status", "0")) {
                case "0":
                    //如果刚进主页且未绑定卡
                    childCardNumber.setText("请先绑定卡号");
                    break;
                case "1":
                    //正常
                    childCardNumber.setText("正常");
                    break;
                case "2":
                    //冻结
                    childCardNumber.setText("冻结");
                    break;
                case "3":
                    //预销户
                    childCardNumber.setText("预销户");
                    break;
                case "4":
                    //销户
                    childCardNumber.setText("销户");
                    break;
                case "6":
                    //销户冻结
                    childCardNumber.setText("销户冻结");
                    break;
                case "7":
                    //补换预销户
                    childCardNumber.setText("补换预销户");
                    break;
            }
        }

    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.child_menu_gridview:
                //gridview中点击的菜单
                OrderOrgFunctionDTO menuDto = menuData.get(position);
                // A menu that needs an order (needOrder == 1) but has none (inOrder == 0) opens
                // the business details screen. Otherwise a menu with an attached activity opens
                // that activity, and any other menu opens the web view with its name and cpUrl.
                if (menuDto.getNeedOrder().intValue() == 1 && menuDto.getInOrder().intValue() == 0) {
                    intent = new Intent(getActivity(), BusinessDetailsActivity.class);
                    startActivity(intent);
                } else if (menuDto.getActivity() != null) {
                    intent = new Intent(getActivity(), menuDto.getActivity());
                    startActivity(intent);
                } else {
                    //其他点击事件跳转webView
                    intent = new Intent(getActivity(), CpWebActivity.class);
                    intent.putExtra("title_name", menuDto.getFunctionName());
                    intent.putExtra("url", menuDto.getCpUrl());
                    startActivity(intent);
                }
                break;
        }
    }

    @Event(value = {R.id.activity_tltle_operation},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_tltle_operation:
                //切换学生
                studentName.clear();
                for (int i = 0; i < studentInformation.getData().size(); i++) {
                    studentName.add(studentInformation.getData().get(i).getStudent_name());
                }
                final OptionPicker picker = new OptionPicker(getActivity(), studentName);
                picker.setOffset(1);

                // The picker starts on the stored which_student index, which falls back to 0 when
                // no switch has happened yet.
                picker.setSelectedIndex(EshangxueApplication.getInstance().esx_setting_config.getInt("which_student", 0));
                picker.setTextSize(16);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        editor.putString("student_cpOrg_id", studentInformation.getData().get(index).getCpOrg_id());
                        editor.putString("student_call_status", studentInformation.getData().get(index).getCall_status());
                        editor.putString("student_gate_status", studentInformation.getData().get(index).getGate_status());
                        editor.putString("student_org_seq", studentInformation.getData().get(index).getOrg_seq());
                        editor.putString("student_consumer_id", studentInformation.getData().get(index).getConsumer_id());
                        editor.putString("student_student_name", studentInformation.getData().get(index).getStudent_name());
                        editor.putString("student_teacher_phone", studentInformation.getData().get(index).getTeacher_phone());
                        editor.putString("student_school_pwd_state", studentInformation.getData().get(index).getSchool_pwd_state());
                        editor.putString("student_grade_id", studentInformation.getData().get(index).getGrade_id());
                        editor.putString("student_org_id", studentInformation.getData().get(index).getOrg_id());
                        editor.putString("student_class_id", studentInformation.getData().get(index).getClass_id());
                        editor.putString("student_grade_name", studentInformation.getData().get(index).getGrade_name());
                        editor.putString("student_class_name", studentInformation.getData().get(index).getClass_name());
                        editor.putString("student_card_status", String.valueOf(studentInformation.getData().get(index).getCard_status()));
                        editor.putString("ATTEND_STATUS", String.valueOf(studentInformation.getData().get(index).getAttend_status()));
                        editor.putString("WATER_STATUS", String.valueOf(studentInformation.getData().get(index).getWater_status()));
                        editor.putInt("which_student", index);
                        // Committed before the two requests, since both read student_consumer_id
                        // and student_org_id from preferences. Their responses then refresh the
                        // labels and the grid through handler.
                        editor.commit();
                        getCardList();
                        getMenuList();
                    }
                });
                picker.show();
                break;
        }

    }

    /**
     * 获取卡列表
     */
    public void getCardList() {
        // Asks for the selected student's cards, using the token, user_id and the current
        // student_consumer_id. The reply is handled by the "consumer.cardlist" branch of handler.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", EshangxueApplication.getInstance().esx_setting_config.getString("token", ""));
        params.put("user_id", EshangxueApplication.getInstance().esx_setting_config.getString("user_id", ""));
        params.put("consumer_id", EshangxueApplication.getInstance().esx_setting_config.getString("student_consumer_id", ""));
        params.put("method", "consumer.cardlist");
        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(getActivity(), params, handler);
    }

    /**
     * 获取首页列表
     */
    public void getMenuList() {
        // Asks for the home menus of the selected student's org and consumer, without a token. The
        // reply is handled by the "menu.menuList" branch, which reads a Common from the message
        // data.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", EshangxueApplication.getInstance().esx_setting_config.getString("user_id", ""));
        params.put("org_id", EshangxueApplication.getInstance().esx_setting_config.getString("student_org_id", ""));
        params.put("consumer_id", EshangxueApplication.getInstance().esx_setting_config.getString("student_consumer_id", ""));
        params.put("method", "menu.menuList");
        Bundle bundle = new Bundle();
        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(getActivity(), params, handler, bundle);
    }
}
