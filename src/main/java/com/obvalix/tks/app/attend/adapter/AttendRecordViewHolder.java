/*
 * Looks up a row's views once, when the row is created, so the adapter can set them directly
 * through public fields on every later bind.
 */
package com.obvalix.tks.app.attend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;

public class AttendRecordViewHolder extends RecyclerView.ViewHolder{
    public TextView attend_record_date;//考勤日期
    public TextView attend_record_time; //打卡时间
    public TextView attend_record_result;//考勤结果
    public View attend_item_content;
    public ImageView image_attend_item;

    public AttendRecordViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the id is not in the inflated layout, and casting null
        // succeeds. A mismatch therefore only shows up when binding uses the field.
        attend_record_date = (TextView) itemView.findViewById(R.id.attend_record_date);
        attend_record_time = (TextView) itemView.findViewById(R.id.attend_record_time);
        attend_record_result  = (TextView) itemView.findViewById(R.id.attend_record_result);
        image_attend_item = (ImageView) itemView.findViewById(R.id.image_attend_item);
        attend_item_content = itemView.findViewById(R.id.attend_item_content);
    }
}
