package cn.ralledor.hbphone.ui;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one passenger row. The premium buttons and tv_premium_num share one parent
 * layout.
 */
public class AddRiderActivity$ViewHold {
    public TextView tv_name;
    public TextView tv_card_id;
    public TextView tv_type;
    public TextView tv_phone;
    public TextView tv_premium;
    @com.ta.a.b
    public Button btn_premium_add;
    @com.ta.a.b
    public Button btn_premium_reduce;
    public TextView tv_premium_num;
    public LinearLayout ll_premium;
    public CheckBox cb_select;
    public RelativeLayout rl_edit;
}
