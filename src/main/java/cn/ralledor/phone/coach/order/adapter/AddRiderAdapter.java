/*
 * Binds each saved rider row of a passenger picker: name, ID card and phone (with grey prompts
 * when a value is missing), a select box, an insurance box and an edit link. Settings read once in
 * the constructor decide whether insurance is free, offered or forced. The checkbox listeners
 * write their changes into AppLiveData.oftenUses by row position, and selection is also reported
 * through the SelectPassenger callback. Tapping edit opens UpdateRiderActivity with the row
 * position.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.ui.AddRiderActivity;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.ui.UpdateRiderActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/*乘车人列表适配器
 */
public class AddRiderAdapter extends MyBaseAdapter<AddRiderActivity.ViewHold, OftenUse> {

    /**
     * Price of one insurance unit, as text from AppConfig; "0.00" or empty means insurance is free
     * and the box is forced off for every row.
     */
    private String premium;
    /**
     * Number of list entries whose flag was "1" when the adapter was built.
     */
    private int count = 0;
    private Map<Integer, Integer> selected;
    private SelectPassenger passenger;
    private int mPremiumcount = 0;
    private int maxpassener;
    //是否必须购买保险
    private String mustbuyinsur;
    private Context mContext;

    /**
     * The select listener dereferences this on every check change, and binding a row can fire that
     * listener, so set it before rows are bound.
     */
    public void setIPassenger(SelectPassenger passenger) {
        this.passenger = passenger;
    }

    /**
     * Reads the settings with these defaults: insurance forced ("1"), up to five riders, premium
     * "0.00". The rider limit goes through Integer.parseInt, so a non-numeric stored value throws
     * NumberFormatException here.
     */
    public AddRiderAdapter(Context context, int interid, List<OftenUse> mList, Class<AddRiderActivity.ViewHold> viewHolderClass, View.OnClickListener listener, AppConfig preferenceHandle) {
        super(context, interid, mList, viewHolderClass, listener);
        mContext = context;
        mustbuyinsur = preferenceHandle.getString("mustbuyinsur", "1");
        maxpassener = Integer.parseInt(preferenceHandle.getString(KeyValue.maxpassener, "5"));
        premium = preferenceHandle.getString("premium", "0.00");
        for (OftenUse oftenUse : mList) {
            if ("1".equals(oftenUse.getFlag())) {
                count++;
            }

        }
    }

    @Override
    public void setItemView(final AddRiderActivity.ViewHold holder, final OftenUse obj, final int position) {
        // Listeners are installed before the setChecked calls below, so restoring a recycled row's
        // state fires the listener for this position, not the previous row's. The change is
        // written to AppLiveData.oftenUses at the same position, which assumes that list is
        // indexed like the adapter's rows.
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (AppLiveData.oftenUses != null && AppLiveData.oftenUses.size() > 0) {
                        AppLiveData.oftenUses.get(position).setFlag("1");
                        passenger.selectPassenger(position);
                    }
                } else {
                    if (AppLiveData.oftenUses != null && AppLiveData.oftenUses.size() > 0) {
                        AppLiveData.oftenUses.get(position).setFlag("0");
                        passenger.removePassenger(position);
                    }

                }
            }
        });
        //保险开关
        holder.cb_safe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // State and count always move together: checked means one insured unit ("1"/"1"),
                // unchecked means none ("0"/"0"). The rider is then stored back into
                // AppLiveData.oftenUses.
                if (isChecked) {
                    obj.setPremiumstate("1");
                    obj.setPremiumcount("1");
                } else {
                    obj.setPremiumstate("0");
                    obj.setPremiumcount("0");
                }
                AppLiveData.oftenUses.set(position, obj);
            }
        });

        // Only the values "1" and "0" set the box; any other state leaves whatever check a
        // recycled view already had.
        if ("1".equals(obj.getPremiumstate())) {
            holder.cb_safe.setChecked(true);
        } else if ("0".equals(obj.getPremiumstate())) {
            holder.cb_safe.setChecked(false);
        }
        // Every bound rider is marked with ticket type "1".
        obj.setTickettype("1");
        /*身份证*/
        if (obj.getCardid() != null) {
            // stringFormat puts the card number into the resource string's placeholder.
            holder.tv_card_id.setText(stringFormat(R.string.tv_card_id_, obj.getCardid()));
        } else {
            // A null card id shows the label together with a grey prompt in place of the value.
            String myHt = "<html><body> <font color=\"#27292b\">身份证号：</font>" +/*默认颜色*/
                    "<font color=\"#BABABA\">%1$s</font></body></html>";/*自定义并且使用占位符*//*下面使用String.format(String myHtml, Object... args)*/
            holder.tv_card_id.setText(Html.fromHtml(String.format(myHt, "添加身份证号")));
        }

        /*姓名*/
        if (obj.getName() != null) {
            holder.tv_name.setText(obj.getName());
        } else {
            String myHt = "<html><body> <font color=\"#27292b\">姓名：</font>" +/*默认颜色*/
                    "<font color=\"#BABABA\">%1$s</font></body></html>";/*自定义并且使用占位符*//*下面使用String.format(String myHtml, Object... args)*/
            holder.tv_name.setText(Html.fromHtml(String.format(myHt, "添加姓名")));
        }

        /*手机号*/
        if (obj.getMobile() != null) {
            holder.tv_phone.setText(stringFormat(R.string.tv_phone_, obj.getMobile()));
        } else {
            String myHt = "<html><body> <font color=\"#27292b\">手机号：</font>" +/*默认颜色*/
                    "<font color=\"#BABABA\">%1$s</font></body></html>";/*自定义并且使用占位符*//*下面使用String.format(String myHtml, Object... args)*/
            holder.tv_phone.setText(Html.fromHtml(String.format(myHt, "添加手机号")));
        }
        // The premium row's view id becomes the row position, so code holding that view can read
        // the row back with getId().
        holder.ll_premium.setId(position);

        if ("1".equals(obj.getFlag())) {
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }
        //记录点击的哪条乘车人的位置
        holder.cb_select.setTag(position);
        String myHt;

        myHt = "<html><body>交通险意外险:" +/*默认颜色*/
                "<font color=\"#F00105\">¥%1$s</font> <font color=\"#5b5b5b\">/份</font>&#160;&#160;</body></html>";/*自定义并且使用占位符*//*下面使用String.format(String myHtml, Object... args)*/
        //是否需要购买保险
        if ("0.00".equals(premium) || TextUtils.isEmpty(premium)) {
            // Free insurance: the rider's state and count are zeroed and the box is unchecked.
            // When AppLiveData.isInsure is "0", the box is hidden and a no-insurance tip is shown;
            // otherwise the price line reads 0.00.
            obj.setPremiumcount("0");
            obj.setPremiumstate("0");
            holder.cb_safe.setChecked(false);
            if ("0".equals(AppLiveData.isInsure)) {
                holder.tv_premium.setText(mContext.getString(R.string.station_nobaoxian_tip));
                holder.cb_safe.setVisibility(View.GONE);
            } else {
                holder.tv_premium.setText(Html.fromHtml(String.format(myHt, "0.00")));
            }
        } else {
            // Only compulsory insurance is forced on, and then its box (not the rider's) is
            // disabled; otherwise the rider's own choice stays.
            if ("1".equals(mustbuyinsur)) {
                obj.setPremiumcount("1");
                obj.setPremiumstate("1");
                holder.cb_safe.setChecked(true);
                holder.cb_safe.setEnabled(false);
                holder.btn_premium_add.setEnabled(false);
                holder.btn_premium_reduce.setEnabled(false);
            }
            // Shows the count after any forcing above, so a forced row reads "1".
            holder.tv_premium_num.setText(obj.getPremiumcount());

            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            // The stored premium is parsed as a float and formatted with two decimals: "5" becomes
            // "5.00" and "12.5" becomes "12.50". Non-numeric text throws NumberFormatException.
            Float mSaleprice = Float.valueOf(premium);
            String p = decimalFormat.format(mSaleprice);//format 返回的是字符串
            holder.tv_premium.setText(Html.fromHtml(String.format(myHt, p)));
        }

        holder.rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives the row position as the "rider" extra, plus a "from"
                // marker.
                Intent i = new Intent(context, UpdateRiderActivity.class);
                i.putExtra("from", "AddRiderAdppter");
                i.putExtra("rider", position);
                context.startActivity(i);
            }
        });
    }

    private void setMyonCheckedChanged(List<OftenUse> mList) {
    }

    /*格式化*/
    private String stringFormat(int id, String string) {
        // Looks up the resource string and fills its format placeholder with the given value.
        return String.format(context.getString(id), string);
    }

    /*乘车人选择后的接口回调*/
    public interface SelectPassenger {
        /**
         * Called with the row position after a rider is checked and its flag in
         * AppLiveData.oftenUses is set to "1".
         */
        void selectPassenger(int i);

        /**
         * Called with the row position after a rider is unchecked and its flag is set to "0".
         */
        void removePassenger(int i);

    }
}
