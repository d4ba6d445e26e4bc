/*
 * Holds the payment.list reply as three PaymentDTO lists, unpaid, paid and expired, which Gson
 * fills by field name and PaymentActivity flattens into sections.
 */
package com.obvalix.tks.app.payment;

import java.util.List;

public class PaymentDTOWrap {
    /**
     * Any list may be null when the reply omits it; PaymentActivity treats null the same as empty.
     */
    private List<PaymentDTO> paymentUnPay;
    private List<PaymentDTO> paymentAlreadyPay;
    private List<PaymentDTO> paymentInvalidate;

    public PaymentDTOWrap() {
    }

    public List<PaymentDTO> getPaymentUnPay() {
        return paymentUnPay;
    }

    public void setPaymentUnPay(List<PaymentDTO> paymentUnPay) {
        this.paymentUnPay = paymentUnPay;
    }

    public List<PaymentDTO> getPaymentAlreadyPay() {
        return paymentAlreadyPay;
    }

    public void setPaymentAlreadyPay(List<PaymentDTO> paymentAlreadyPay) {
        this.paymentAlreadyPay = paymentAlreadyPay;
    }

    public List<PaymentDTO> getPaymentInvalidate() {
        return paymentInvalidate;
    }

    public void setPaymentInvalidate(List<PaymentDTO> paymentInvalidate) {
        this.paymentInvalidate = paymentInvalidate;
    }
}
