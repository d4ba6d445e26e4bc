/*
 * Feeds a grid with StudentInformation.DataBean entries followed by one extra footer cell, so the
 * count is always the list size plus one. getItemViewType marks the last position as the footer.
 * getView inflates a different layout for each type and fills the name and grade/class text only
 * for student cells. Two view types are declared so that recycled views are handed back only to
 * positions of the same type.
 */
package com.obvalix.tks.app.my.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.StudentInformation;

import java.util.List;

public class ManageStudentsAdapter extends BaseAdapter {
    private Activity activity;
    private List<StudentInformation.DataBean> sDataBeanList;

    public ManageStudentsAdapter(Activity activity, List<StudentInformation.DataBean> sDataBeanList){
        this.activity = activity;
        this.sDataBeanList = sDataBeanList;
    }

    public static final Integer TYPE_STU = 0;
    //添加学生
    public static final Integer TYPE_ADD = 1;

    @Override
    public int getCount() {
        // With 3 students this returns 4: positions 0 to 2 are students and position 3 is the
        // footer.
        return sDataBeanList.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // Valid only for student positions. At the footer position the index equals the list size,
        // so get throws IndexOutOfBoundsException.
        return sDataBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size is the footer, so with an empty list position 0
        // is the add cell.
        return position == sDataBeanList.size() ? TYPE_ADD  : TYPE_STU;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;

        if(view == null){
            vh = new ViewHolder();
            if(getItemViewType(i) == TYPE_STU){
                view = View.inflate(activity,R.layout.manage_students_grid_item,null);
                vh.manageStudentsName= (TextView) view.findViewById(R.id.manage_students_name);
                vh.manageStudentsClassGrade= (TextView) view.findViewById(R.id.manage_students_class_grade);
            } else if(getItemViewType(i) == TYPE_ADD){
                view = View.inflate(activity,R.layout.manage_students_grid_footer,null);

                ((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }

            // Footer views also get a holder. Its fields stay null, and the student branch below
            // never reads them.
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }

        if(getItemViewType(i) == TYPE_STU) {
            StudentInformation.DataBean sDataBean = sDataBeanList.get(i);
            vh.manageStudentsName.setText(""+sDataBean.getStudent_name());
            // Grade and class names are joined with a single space. A null name shows as "null"
            // through string concatenation.
            vh.manageStudentsClassGrade.setText(sDataBean.getGrade_name()+" "+ sDataBean.getClass_name());
        }

        return view;
    }

    static class ViewHolder{
        TextView manageStudentsName;
        TextView manageStudentsClassGrade;
    }
}
