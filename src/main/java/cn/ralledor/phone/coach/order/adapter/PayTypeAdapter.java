/*
 * Binds one payment-method row: the method's name, a brand icon and a tip line chosen by the
 * item's numeric pay code, plus a colour for the bottom tip. The base adapter supplies the view
 * holder and calls setItemView for each row. The constructor loads the tip strings once from
 * resources, so every row indexes the same array. A row whose colour differs from the default
 * shows its activity tip and tints the bottom tip with its own colour; any other row hides the
 * activity tip and uses the default colour.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.order.ui.OrderPaySelectedActivity;

import java.util.List;

public class PayTypeAdapter extends MyBaseAdapter<OrderPaySelectedActivity.ViewHolder, WayOfPay> {

    /**
     * Tip texts as the switch indexes them: 0 for code 1, 1 for codes 2, 5, 12 and 13, 2 for code
     * 6, 3 for code 9, 4 for code 10 and 5 for code 4.
     */
    private String[] defaultTips;
    /**
     * Kept in the server's "0xRRGGBB" form so that it can be compared with item colours as plain
     * strings; it is converted to "#RRGGBB" only when it is applied.
     */
    private String defaultColor = "0x999999";

    public PayTypeAdapter(Context context, int item, List<WayOfPay> data, Class<OrderPaySelectedActivity.ViewHolder> viewHolder, View.OnClickListener listener) {
        super(context, item, data, viewHolder, listener);
        defaultTips = context.getResources().getStringArray(R.array.paylistTips);
    }

    @Override
    protected void setItemView(OrderPaySelectedActivity.ViewHolder viewholder, WayOfPay obj, int position) {
        viewholder.tv_head_paytype.setText(obj.getName());

        String colorString = obj.getGetwaycolor();

        // This is an exact string comparison. "0x999999" counts as the default, but "0X999999" or
        // "#999999" takes the custom branch and shows the activity tip.
        if(!StringUtil.isNullOrEmpty(colorString) && !colorString.equals(defaultColor)){
                viewholder.tv_activite_tip.setVisibility(View.VISIBLE);
                viewholder.tv_activite_tip.setText(obj.getGetwaydecription());
            try {
                // The server's "0xRRGGBB" becomes "#RRGGBB", the form that Color.parseColor accepts. If
                // parsing fails, the error is logged and the text colour stays as it was.
                String colorStr = colorString.replaceAll("0x","#");
                int color = Color.parseColor(colorStr);
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                viewholder.tv_bottom_paytype.setTextColor(colorStateList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //数据赋值
            int paywaytype=obj.getPaytradename();
            // Codes that are not listed leave the icon and the bottom tip as the holder already
            // had them.
            switch (paywaytype){
                case 1://支付宝
                    viewholder.iv_left_paytype.setImageResource(R.drawable.zfb_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[0]);

                    break;
                case 2://银联
                case 5:
                case 12:
                case 13:
                    viewholder.iv_left_paytype.setImageResource(R.drawable.yl_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[1]);

                    break;
                case 4://建设银行
                    viewholder.iv_left_paytype.setImageResource(R.drawable.ccb_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[5]);
                    break;
                case 6://微信
                    viewholder.iv_left_paytype.setImageResource(R.drawable.wx_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[2]);
                    break;
                case 9://京东支付
                    viewholder.iv_left_paytype.setImageResource(R.drawable.jd_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[3]);
                    break;
                case 10://易账付
                    viewholder.iv_left_paytype.setImageResource(R.drawable.yzf_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[4]);
                    break;
            }

        }else{
            // The icon and tip mapping below is the same as above; only the hidden activity tip
            // and the default tint differ.
            viewholder.tv_activite_tip.setVisibility(View.GONE);
            try {
                // With the field unchanged, this parses "#999999", the same conversion as in the
                // custom branch.
                String colorStr = defaultColor.replaceAll("0x","#");
                int color = Color.parseColor(colorStr);
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                viewholder.tv_bottom_paytype.setTextColor(colorStateList);
            } catch (Exception e) {
                e.printStackTrace();

            }
            //数据赋值
            int paywaytype=obj.getPaytradename();
            switch (paywaytype){
                case 1://支付宝
                    viewholder.iv_left_paytype.setImageResource(R.drawable.zfb_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[0]);

                    break;
                case 2://银联
                case 5:
                case 12:
                case 13:
                    viewholder.iv_left_paytype.setImageResource(R.drawable.yl_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[1]);

                    break;
                case 4://建设银行
                    viewholder.iv_left_paytype.setImageResource(R.drawable.ccb_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[5]);
                    break;
                case 6://微信
                    viewholder.iv_left_paytype.setImageResource(R.drawable.wx_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[2]);
                    break;
                case 9://京东支付
                    viewholder.iv_left_paytype.setImageResource(R.drawable.jd_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[3]);
                    break;
                case 10://易账付
                    viewholder.iv_left_paytype.setImageResource(R.drawable.yzf_pays);
                    viewholder.tv_bottom_paytype.setText(defaultTips[4]);
                    break;
            }

        }



    }

}
