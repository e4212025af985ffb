/*
 * Holds the image, title, time and delete views looked up once from a message-center list row,
 * together with the owning MessageCenterActivity.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;

class MessageCenterViewHolder {

	ImageView iv_pushImage;
	TextView tv_pushtitle;
	TextView tv_pushTime;
	ViewGroup deleteHolder;
	final MessageCenterActivity activity;
	
	
	MessageCenterViewHolder(MessageCenterActivity activity,View view){
		this.activity=activity;
		iv_pushImage = (ImageView)view.findViewById(R.id.messagecenter_list_image_view);
		tv_pushtitle = (TextView)view.findViewById(R.id.messagecenter_list_title_text);
		tv_pushTime = (TextView)view.findViewById(R.id.messagecenter_list_time_text);
		// Found by the same id that MessageCenterActivity.onClick checks, and cast to ViewGroup,
		// so the layout must declare that view as a ViewGroup.
		deleteHolder = (ViewGroup)view.findViewById(R.id.messagecenter_list_item_delete_bt);
	}	
	
}
