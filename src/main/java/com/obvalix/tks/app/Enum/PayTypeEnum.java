/*
 * Lists payment types, each pairing a four-character string code with a display name and a numeric
 * channel id. getByCode and getNameByCode scan the constants in declaration order and return null
 * when no code matches.
 */
package com.obvalix.tks.app.Enum;

public enum PayTypeEnum {
    TONGL_KONGJIAN("0011", "通联控件" , 1),
    TONGL_WEIXIN("0012", "通联微信" , 3),
    YZF_SHOUYINTAI("0022", "翼支付收银台" , 2),
    YZF_APP("0021", "翼支付APP" , 0),
    DP_WX("0032", "壹教云-微信" , 0),
    THIRD_PARTY("0040", "第三方在线充值" , 0),
    CONTAINER_PAY("0050", "货柜机消费" , 0),
    SYS_RECHARGE("1001", "平账充值" , 0),
    NL_ONLINE_RECHARGE("1002", "能龙在线充值" , 0);


    private String code ;
    private String name ;
    /**
     * Several constants share wayId 0, so this value alone does not identify one payment type.
     */
    private int wayId;              //支付渠道号

    PayTypeEnum(String code , String name , int wayId){
        this.code = code ;
        this.name = name ;
        this.wayId = wayId;
    }


    public static PayTypeEnum getByCode(String code) {
        for(PayTypeEnum pte : values()) {
            // equals is called on the constant's own code, so a null argument matches nothing and
            // the method returns null.
            if(pte.code.equals(code)) {
                return pte;
            }
        }
        return null;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public static String getNameByCode(String code){
        for(PayTypeEnum item:PayTypeEnum.values()){
            if(item.code.equals(code)){
                return item.getName();
            }
        }
        return null;
    }

    public int getWayId() {
        return wayId;
    }

    public void setWayId(int wayId) {
        this.wayId = wayId;
    }


    /**
     * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is PayTypeEnum. It compares codes, and a null argument throws
     * NullPointerException.
     */
    public boolean equals(PayTypeEnum payTypeEnum) {
        return this.getCode().equals(payTypeEnum.getCode());
    }


}
