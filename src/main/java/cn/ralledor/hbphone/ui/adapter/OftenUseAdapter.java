/*
 * Binds frequent passengers to RiderManagerActivity.ViewHolder rows, replacing the base class's
 * reflective text binding. The delete button is tagged with its OftenUse, so the shared click
 * listener can tell which passenger the button belongs to.
 */
package cn.ralledor.hbphone.ui.adapter;

import android.content.Context;
import android.view.View;

import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.ui.RiderManagerActivity;

import java.util.List;

/**
 * 常用乘车人列表：姓名、手机号、证件号，删除按钮带着它的乘车人
 */
public class OftenUseAdapter extends ViewHolderListAdapter {

	public OftenUseAdapter(Context context, List data, Class holderClass, View.OnClickListener listener) {
		super(context, data, holderClass, listener);
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		RiderManagerActivity.ViewHolder h = (RiderManagerActivity.ViewHolder) holder;
		OftenUse oftenUse = (OftenUse) item;
		h.tv_name.setText(oftenUse.getName());
		h.tv_phone.setText(oftenUse.getMobile());
		h.tv_card.setText(oftenUse.getCardid());
		h.btn_del.setTag(oftenUse);
	}
}
