/*
 * Only an empty nested DataBean, with no state or behaviour.
 */
package com.obvalix.tks.app.commonality.entity;

/**
 * 支付选项。充值页只把 PayOption.DataBean 声明为字段类型，从不读写它，所以这里没有字段。
 */
public class PayOption {

    public static class DataBean {
    }
}
