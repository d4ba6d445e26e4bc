/*
 * Supplies grid cells for a list of student records, each showing the student's name and a
 * grade-and-class line. A holder with both labels is created once per inflated view and stored in
 * its tag for reuse.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.StudentInformation;

import java.util.List;

public class OrderInformationAdapter extends BaseAdapter {
    private Activity activity;

    private List<StudentInformation.DataBean> sDataBeanList;

    public OrderInformationAdapter(Activity activity, List<StudentInformation.DataBean> sDataBeanList) {
        this.activity = activity;
        this.sDataBeanList = sDataBeanList;
    }

    @Override
    public int getCount() {
        return sDataBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return sDataBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null view means a new cell must be inflated; any other view already carries its holder
        // in the tag.
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(activity, R.layout.order_information_grid_item, null);

            vh.orderInformationName = (TextView) view.findViewById(R.id.order_information_name);
            vh.orderInformationClassGrade = (TextView) view.findViewById(R.id.order_information_class_grade);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        StudentInformation.DataBean sDataBean = sDataBeanList.get(i);

        vh.orderInformationName.setText("" + sDataBean.getStudent_name());
        // Grade and class are joined by one space; a null part appears as the text "null".
        vh.orderInformationClassGrade.setText(sDataBean.getGrade_name() + " " + sDataBean.getClass_name());

        return view;
    }

    static class ViewHolder {
        TextView orderInformationName, orderInformationClassGrade;
    }
}
