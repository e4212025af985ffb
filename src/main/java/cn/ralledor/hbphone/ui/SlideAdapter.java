/*
 * Adapts activity.data to message centre rows. Each new row is a SlideView with the activity as
 * its slide listener and as the click listener of its delete holder, and the row's tag keeps the
 * holder for reuse. A long press reads that tag to build a confirm dialog, whose 确定 button follows
 * MessageDeleteListener to the same delete path as a tap on the holder.
 */
package cn.ralledor.hbphone.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.PushMessage;
import cn.ralledor.hbphone.view.LoadingDialog2;
import cn.ralledor.hbphone.view.SlideView;

/**
 * Rows of the message centre: each is a SlideView whose delete holder goes to the activity's
 * onClick; a long press asks before deleting.
 */
class SlideAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {

    private final MessageCenterActivity activity;
    LoadingDialog2 tipDialog;

    SlideAdapter(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads activity.data live, so the activity must call notifyDataSetChanged after changing
        // it.
        return activity.data.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCenterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_messagecenter, parent, false);
            ((SlideView) convertView).setOnSlideListener(activity);
            holder = new MessageCenterViewHolder(activity, convertView);
            holder.deleteHolder.setOnClickListener(activity);
            convertView.setTag(holder);
        } else {
            holder = (MessageCenterViewHolder) convertView.getTag();
            // A reused row starts closed.
            convertView.scrollTo(0, 0);
        }
        PushMessage message = (PushMessage) getItem(position);
        holder.tv_pushtitle.setText(message.getTitle());
        // A message without pushTime shows its deleteTime instead.
        holder.tv_pushTime.setText(message.getPushTime() == null ? message.getDeleteTime() : message.getPushTime());
        // getFirst of 1 marks a message unread; any other value shows the read icon.
        holder.iv_pushImage.setImageResource(message.getFirst() == 1 ? R.drawable.msg_unread : R.drawable.msg_read);
        return convertView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // getView set the tag, so every row from this adapter carries a holder.
        MessageCenterViewHolder holder = (MessageCenterViewHolder) view.getTag();
        tipDialog = new LoadingDialog2(activity, "", "确定删除这条消息吗？", new String[] { "确定", "取消" },
                new View.OnClickListener[] { new MessageDeleteListener(activity, holder.deleteHolder), null });
        tipDialog.show();
        // Returning true consumes the press, so the item click does not also fire.
        return true;
    }
}
