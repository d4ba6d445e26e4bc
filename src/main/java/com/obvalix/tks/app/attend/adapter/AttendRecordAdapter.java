/*
 * Shows a list of attendance records as RecyclerView rows. Each row is inflated from a fixed
 * layout and filled with a date, a pair of punch times and a result label, and the status code
 * behind the label also picks the row's icon. The list is kept by reference, so row count and
 * contents follow whatever it holds when the view asks.
 */
package com.obvalix.tks.app.attend.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.attend.dto.AttendRecordDTO;
import com.obvalix.tks.app.common.StringUtil;

import java.util.List;

public class AttendRecordAdapter extends RecyclerView.Adapter<AttendRecordViewHolder> {
    private Activity activity;
    private List<AttendRecordDTO> data;

    public AttendRecordAdapter(Activity activity, List<AttendRecordDTO> data){
        this.activity = activity;
        this.data = data;
    }
    @Override
    public AttendRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row gets no parent layout parameters, so the layout_ attributes on
        // the item layout's root are not applied.
        return new AttendRecordViewHolder(View.inflate(activity,R.layout.attend_record_item,null));
    }

    @Override
    public void onBindViewHolder(AttendRecordViewHolder holder, int position) {
        AttendRecordDTO recordDTO = data.get(position);
        // The first four characters of the date are dropped before formatting. A null date, or one
        // shorter than four characters, throws here outside the try and stops the bind.
        holder.attend_record_date.setText(StringUtil.formatShortDate(recordDTO.getAttendDate().substring(4)));
        try{
            // The time text is split on the slash into a first and a second part, and a part equal
            // to -- is shown unformatted. So --/X shows --, then a slash, then X formatted. With
            // no slash, times[1] fails, the exception is printed, and the view keeps only what was
            // appended so far.
            String[] times = recordDTO.getAttendTime().split("/");
            // Cleared first because holders are reused, and the appends below would otherwise add
            // to the previous row's text.
            holder.attend_record_time.setText("");
            holder.attend_record_time.append("--".equals(times[0])?times[0]:StringUtil.formateDateAndTime(times[0]));
            holder.attend_record_time.append("/");
            holder.attend_record_time.append("--".equals(times[1])?times[1]:StringUtil.formateDateAndTime(times[1]));
        }catch(Exception e){
            e.printStackTrace();
        }

        // formatRecordResult also sets the icon as a side effect, so this call both labels the row
        // and picks its image.
        holder.attend_record_result.setText(formatRecordResult(recordDTO.getAttendType(),holder));
    }
    /**
     * 圆形标识的背景级别：1、2、3
     */
    private void setContetBackground(AttendRecordViewHolder holder,int level){
        // Levels other than 1 to 3 set nothing, so a reused row keeps its previous icon.
        switch(level){
            case 1:
                holder.image_attend_item.setImageResource(R.drawable.attend_outattend);break;
            case 2:
                holder.image_attend_item.setImageResource(R.drawable.attend_days);break;
            case 3:
                holder.image_attend_item.setImageResource(R.drawable.attend_absent);break;
        }
    }

    /**
     * 格式化考勤记录状态
     */
    private String formatRecordResult(String recordState,AttendRecordViewHolder holder){
        String string = "";
        // Level 2 is used only for 13 and 31, level 3 for every code whose label has lateness,
        // early leave or absence, and level 1 for the rest. An unknown code gives an empty label
        // and leaves the icon unchanged. A null code throws NullPointerException from the string
        // switch.
        switch (recordState){
            case "11":
                string = "正常";setContetBackground(holder,1);break;
            case "12":
                string = "正常/早退";setContetBackground(holder,3);break;
            case "13":
                string = "正常/未打卡";setContetBackground(holder,2);break;
            case "21":
                string = "迟到/正常";setContetBackground(holder,3);break;
            case "22":
                string = "迟到/早退";setContetBackground(holder,3);break;
            case "23":
                string = "迟到/未打卡";setContetBackground(holder,3);break;
            case "31":
                string = "未打卡/正常";setContetBackground(holder,2);break;
            case "32":
                string = "未打卡/早退";setContetBackground(holder,3);break;
            case "33":
                string = "缺勤";setContetBackground(holder,3);break;
            case "4":
                string = "公出";setContetBackground(holder,1);break;
            case "5":
                string = "请假";setContetBackground(holder,1);break;
            case "6":
                string = "调休";setContetBackground(holder,1);break;
            case "7":
                string = "外勤";setContetBackground(holder,1);break;
            case "8":
                string = "节假日";setContetBackground(holder,1);break;
            case "9":
                string = "周末";setContetBackground(holder,1);break;
        }
        return string;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default type is ever returned, so every row uses the same layout and holder.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
