/*
 * Caches the child views of one payment list row, so whatever binds the row can fill them without
 * searching the layout on each bind. The constructor looks every view up once by id inside the row
 * it is given, and the getters hand those references out. The setters only swap a stored reference
 * and never change the row layout itself.
 */
package com.obvalix.tks.app.payment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;

public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView payment_text;
    private Button payment_button;
    private TextView payment_title_text;
    private TextView payment_amount;

    private TextView payment_paytype;
    private TextView payment_paymenttime;

    private TextView payment_info;

    /**
     * Kept as plain View, so the layout may use any view type under these ids; without a cast,
     * callers get only View methods such as visibility and click handling.
     */
    private View payment_extra;
    private View payment_item_body;

    private TextView payment_payfee;
    /**
     * Plain View as well, unlike payment_payfee above it, which must be a TextView for its cast to
     * succeed.
     */
    private View payment_payedinfo;

    private ImageView payment_image_pic;



    /**
     * Each lookup searches inside itemView only: an id missing from the row's layout leaves that
     * field null, and a view of another class under a cast id throws ClassCastException as the
     * holder is built.
     */
    public ViewHolder(View itemView) {
        super(itemView);
        payment_text = (TextView) itemView.findViewById(R.id.payment_text);
        payment_button = (Button) itemView.findViewById(R.id.payment_button);
        payment_title_text = (TextView) itemView.findViewById(R.id.payment_title_text);
        payment_amount = (TextView) itemView.findViewById(R.id.payment_amount);

        payment_paytype = (TextView) itemView.findViewById(R.id.payment_paytype);
        payment_paymenttime = (TextView) itemView.findViewById(R.id.payment_paymenttime);

        payment_info = (TextView) itemView.findViewById(R.id.payment_info);

        payment_extra = itemView.findViewById(R.id.payment_extra);
        payment_item_body = itemView.findViewById(R.id.payment_item_body);

        payment_payfee = (TextView) itemView.findViewById(R.id.payment_payfee);
        payment_payedinfo = itemView.findViewById(R.id.payment_payedinfo);

        payment_image_pic =  (ImageView) itemView.findViewById(R.id.payment_image_pic);
    }

    public ImageView getPayment_image_pic() {
        return payment_image_pic;
    }

    /**
     * Replaces only the cached reference; the view that was found in the row stays in the layout
     * and keeps showing whatever was last set on it.
     */
    public void setPayment_image_pic(ImageView payment_image_pic) {
        this.payment_image_pic = payment_image_pic;
    }

    public View getPayment_payedinfo() {
        return payment_payedinfo;
    }

    public void setPayment_payedinfo(View payment_payedinfo) {
        this.payment_payedinfo = payment_payedinfo;
    }

    public TextView getPayment_payfee() {
        return payment_payfee;
    }

    public void setPayment_payfee(TextView payment_payfee) {
        this.payment_payfee = payment_payfee;
    }

    public View getPayment_item_body() {
        return payment_item_body;
    }

    public void setPayment_item_body(View payment_item_body) {
        this.payment_item_body = payment_item_body;
    }

    public View getPayment_extra() {
        return payment_extra;
    }

    public void setPayment_extra(View payment_extra) {
        this.payment_extra = payment_extra;
    }

    public TextView getPayment_paytype() {
        return payment_paytype;
    }

    public void setPayment_paytype(TextView payment_paytype) {
        this.payment_paytype = payment_paytype;
    }

    public TextView getPayment_paymenttime() {
        return payment_paymenttime;
    }

    public void setPayment_paymenttime(TextView payment_paymenttime) {
        this.payment_paymenttime = payment_paymenttime;
    }

    public TextView getPayment_info() {
        return payment_info;
    }

    public void setPayment_info(TextView payment_info) {
        this.payment_info = payment_info;
    }

    /**
     * Holds the same reference found in the constructor unless setPayment_text has replaced it.
     */
    public TextView getPayment_text() {
        return payment_text;
    }
    public TextView getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(TextView payment_amount) {
        this.payment_amount = payment_amount;
    }

    public void setPayment_text(TextView payment_text) {
        this.payment_text = payment_text;
    }

    /**
     * The adapter side can attach a click listener here; the holder itself sets none on any of its
     * views.
     */
    public Button getPayment_button() {
        return payment_button;
    }

    public void setPayment_button(Button payment_button) {
        this.payment_button = payment_button;
    }

    public TextView getPayment_title_text() {
        return payment_title_text;
    }

    public void setPayment_title_text(TextView payment_title_text) {
        this.payment_title_text = payment_title_text;
    }

}
