/*
 * Lists campus gate records in a RecyclerView. onCreateViewHolder inflates a row whose ViewHolder
 * caches six views, and onBindViewHolder fills them from the ConsumerRecord.DataBean at that
 * position. Each row shows the consumer name and a reformatted record time. For status "10" or
 * "20" it also shows an area text with green or orange pole and bubble drawables. Tapping the
 * view-image text opens PhotosActivity with the record's picture paths, or shows a toast when
 * there are none, and an optional listener set through setOnItemClickLitener receives whole-row
 * taps.
 */
package com.obvalix.tks.app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.PhotosActivity;
import com.obvalix.tks.app.commonality.entity.ConsumerRecord;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.ArrayList;
import java.util.List;

public class SafetyCampusAdapter extends RecyclerView.Adapter<SafetyCampusAdapter.ViewHolder> {
    private Context context;
    private RecyclerView recyclerView;
    private ViewHolder viewHolder;
    /**
     * Held by reference, so getItemCount and every bind read the caller's list directly, and
     * changes to it appear only after an adapter notify call.
     */
    private List<ConsumerRecord.DataBean> crDataBeanList;
    private OnItemClickLitener mOnItemClickLitener;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    public SafetyCampusAdapter(Context context, RecyclerView recyclerView, List<ConsumerRecord.DataBean> crDataBeanList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.crDataBeanList = crDataBeanList;
    }

    /**
     * Callback for whole-row taps; the position it receives is the one captured when the row was
     * bound, not looked up at tap time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.safety_campus_recycler_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row click handler is attached only if a listener was already registered at bind
        // time; rows bound before setOnItemClickLitener get one only when they are rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        final ConsumerRecord.DataBean mDataBean = crDataBeanList.get(position);

        holder.studentName.setText(mDataBean.getConsumerName() + "");
        if (mDataBean.getRecordTime() != null) {
            // recordTime must hold at least 14 characters or substring throws; characters 0–3, 4–5
            // and 6–7 are joined by dashes, two spaces follow, then characters 8–9, 10–11 and
            // 12–13 joined by colons.
            holder.recordTime.setText(mDataBean.getRecordTime().substring(0, 4) + "-" + mDataBean.getRecordTime().substring(4, 6) + "-" + mDataBean.getRecordTime().substring(6, 8) + "  " + mDataBean.getRecordTime().substring(8, 10) + ":" + mDataBean.getRecordTime().substring(10, 12) + ":" + mDataBean.getRecordTime().substring(12, 14));
        }
        // Only statuses "10" and "20" change the status text and drawables: "10" puts 进入 before
        // the area name and uses the green pole and bubble, "20" puts 离开 before it and uses the
        // orange ones.
        if (mDataBean.getStatus() != null) {
            if (mDataBean.getStatus().equals("10")) {
                holder.studentStatus.setText("进入" + mDataBean.getAreaName());
                holder.poleIv.setBackgroundResource(R.drawable.safety_campus_green_pole);
                holder.bubbleRl.setBackgroundResource(R.drawable.safety_campus_green_bubble);
            } else if (mDataBean.getStatus().equals("20")) {
                holder.studentStatus.setText("离开" + mDataBean.getAreaName());
                holder.poleIv.setBackgroundResource(R.drawable.safety_campus_orange_pole);
                holder.bubbleRl.setBackgroundResource(R.drawable.safety_campus_orange_bubble);
            }
        }
        holder.viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture list is checked at tap time, not at bind time; an empty list shows
                // the 没有图片数据 toast instead of opening PhotosActivity.
                if(mDataBean.getBgateRecordPicDTOS().size()>0){
                    Intent intent = new Intent(context, PhotosActivity.class);
                    ArrayList<String> photos = new ArrayList<String>();
                    for(int i=0;i<mDataBean.getBgateRecordPicDTOS().size();i++){
                        // Concatenating with "" turns each path into a String, which
                        // putStringArrayListExtra needs.
                        photos.add(""+mDataBean.getBgateRecordPicDTOS().get(i).getPicPath());
                    }
                    // The paths travel under the key "photos", so the receiving activity has to
                    // read that same key.
                    intent.putStringArrayListExtra("photos", photos);
                    context.startActivity(intent);
                }else{
                    showToast.showToast(context,"没有图片数据");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return crDataBeanList.size();
    }

    /**
     * Finds the row's six views once per inflated row, so binding a recycled row does no
     * findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView poleIv;
        RelativeLayout bubbleRl;
        TextView  recordTime;
        TextView  studentName;
        TextView  studentStatus;
        TextView  viewImage;

        public ViewHolder(View itemView) {
            super(itemView);
            poleIv=itemView.findViewById(R.id.pole_iv);
            bubbleRl=itemView.findViewById(R.id.bubble_rl);
            recordTime=itemView.findViewById(R.id.record_time);
            studentName=itemView.findViewById(R.id.student_name);
            studentStatus=itemView.findViewById(R.id.student_status);
            viewImage=itemView.findViewById(R.id.view_image);
        }
    }
}
