package com.obvalix.tks.app.my.dto;

/**
 * One order length a school offers for a service (order.orderMonth): the number of months and
 * its price in fen.
 */
public class OrderOrgMonthDTO {
    /**
     * orderMonth : 6
     * price : 5400 (分)
     */
    private int orderMonth;
    private Integer price;

    public int getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(int orderMonth) {
        this.orderMonth = orderMonth;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
