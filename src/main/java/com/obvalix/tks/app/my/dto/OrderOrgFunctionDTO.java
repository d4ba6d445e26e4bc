package com.obvalix.tks.app.my.dto;

/**
 * One entry of menu.menuList: a function of the school's menu, whether it shows, whether it needs
 * ordering and is ordered (1 or 0), and the web address of a web function.
 */
public class OrderOrgFunctionDTO {
    private String functionCode;
    private String functionName;
    private Integer isShow;
    private Integer type;
    private Integer needOrder;
    private Integer inOrder;
    private String cpUrl;
    /** The screen the entry opens; set on the client, never read from or written to JSON. */
    private transient Class activity;

    public String getFunctionCode() {
        return functionCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public Integer getType() {
        return type;
    }

    public Integer getNeedOrder() {
        return needOrder;
    }

    public Integer getInOrder() {
        return inOrder;
    }

    public String getCpUrl() {
        return cpUrl;
    }

    public Class getActivity() {
        return activity;
    }

    public void setActivity(Class activity) {
        this.activity = activity;
    }
}
