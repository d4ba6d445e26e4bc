/*
 * Shows a list of message entries as recycler rows. onCreateViewHolder inflates a row and caches
 * its child views in ViewHolder. onBindViewHolder fills each row from the entry at its position
 * and styles it by the read flag. An optional click listener receives the clicked row and its
 * position. The list is kept by reference, so changes the owner makes to it show up after a notify
 * call.
 */
package com.obvalix.tks.app.message.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.MsgList;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder>{
    private Context context;
    private Fragment fragment;
    private RecyclerView recyclerView;
    private List<MsgList.DataBean> mDataBeanList;

    private MessageAdapter.OnItemClickLitener mOnItemClickLitener;
    private ViewHolder viewHolder;
    public void setOnItemClickLitener(MessageAdapter.OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
    public MessageAdapter(Context context, Fragment fragment,
                          RecyclerView recyclerView, List<MsgList.DataBean> mDataBeanList){
        this.context=context;
        this.fragment=fragment;
        this.recyclerView=recyclerView;
        this.mDataBeanList=mDataBeanList;
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_recycler_item,parent,false);
        viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MessageAdapter.ViewHolder holder,final  int position) {
        // The listener is checked at bind time, so a listener set after a row was bound reaches
        // that row only once it is bound again. The position handed to it is the one captured when
        // the row was bound.
        if(mOnItemClickLitener !=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView,position);
                }
            });
        }
        MsgList.DataBean mDataBean = mDataBeanList.get(position);
        // A read flag of 1 gives the lighter background and hides the unread marker; any other
        // value, such as 0, shows the marker on a white background. INVISIBLE keeps the marker's
        // space, so the row layout does not shift.
        if(mDataBean.getReaded()==1){
            holder.messageItemBg.setBackgroundResource(R.color.WhiteThin);
            holder.notification_readed.setVisibility(View.INVISIBLE);
        }else{
            holder.messageItemBg.setBackgroundResource(R.color.White);
            holder.notification_readed.setVisibility(View.VISIBLE);
        }
        // The sender goes in the title view and the message title in the context view.
        holder.messageItemTltle.setText(mDataBean.getMsg_sender());
        holder.messageItemContext.setText(mDataBean.getMsg_title());
        holder.messageItemTime.setText(mDataBean.getMsg_time());
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so each position indexes the list directly.
        return mDataBeanList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout messageItemBg;
        TextView messageItemTltle;
        TextView messageItemContext;
        TextView messageItemTime;
        ImageView notification_readed;
        public ViewHolder(View itemView) {
            super(itemView);
            messageItemBg = (LinearLayout) itemView.findViewById(R.id.message_item_bg);
            messageItemTltle = (TextView) itemView.findViewById(R.id.message_item_tltle);
            messageItemContext = (TextView) itemView.findViewById(R.id.message_item_context);
            messageItemTime = (TextView) itemView.findViewById(R.id.message_item_time);
            notification_readed = (ImageView) itemView.findViewById(R.id.notification_readed);
        }
    }

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }

}
