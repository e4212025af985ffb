/*
 * Fills each row of the contact list from one saved contact. The row's delete button is tagged
 * with that contact, so the shared click listener can tell which entry to remove.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.view.View;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.RiderManagerActivity;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.coach.order.bean.OftenUse;

import java.util.List;

/**
 * 联系人管理的ListView适配器
 */
public class RiderManagerAdapter extends MyBaseAdapter<RiderManagerActivity.ViewHolder, OftenUse> {//简化Adapter编写的父类
	
	//初始化
	public RiderManagerAdapter(Context context, int item, List<OftenUse> data, Class<RiderManagerActivity.ViewHolder> viewHolder, View.OnClickListener listener) {
		super(context, item, data, viewHolder, listener);
	}

	@Override
    protected void setItemView(RiderManagerActivity.ViewHolder viewholder, OftenUse obj, int position) {
		viewholder.btn_del.setTag(obj);//给删除按钮设置点击后将获得的对象
    
		//设置身份证号
		if (obj.getCardid() != null && !"".equals(obj.getCardid())) {
			// A null or empty ID number leaves only the label text; the name and phone number
			// below follow the same rule.
			viewholder.tv_card.setText(formatValue(R.string.tv_card_id_, obj.getCardid()));
		}else {
			viewholder.tv_card.setText("身份证号：");
		}
		//设置姓名
		if (obj.getName() != null && !"".equals(obj.getName())) {
			viewholder.tv_name.setText(obj.getName());
		}else {
			viewholder.tv_name.setText("姓    名：");
		}
		// Applied on every bind, whether or not a name is present.
		viewholder.tv_name.getPaint().setFakeBoldText(true);
		//设置手机号码
		if (obj.getMobile() != null && !"".equals(obj.getMobile())) {
			viewholder.tv_phone.setText(formatValue(R.string.tv_phone_, obj.getMobile()));
		}else {
			viewholder.tv_phone.setText("手机号码：");
		}
    }
}
