/*
 * Lists the tickets of one order, one row per ticket, showing passenger, seat, phone, price, an
 * insurance icon and either a refund button or a status label. One shared click listener drives
 * refunds. It asks OrderServer whether the tapped ticket can be refunded, then shows either a fee
 * breakdown to confirm or the server's message, and then calls refundTicket or refundFailProcess.
 * On success the matching ticket in mTickets is marked not refundable and given a new status
 * label, and notifyDataSetChanged redraws the rows. That list is the state that getView and the
 * refund callbacks share.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.view.LoadingDialog2;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.coach.order.bean.Refundinfo;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.hbphone.bean.Ticket;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class GridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Ticket list read from the order at construction; getView reads it and the refund callbacks
     * change it.
     */
    private ArrayList<Ticket> mTickets;
    /**
     * Neither flag is changed anywhere in this class. The change button is always disabled, and
     * disableButton never touches the refund button.
     */
    private boolean isgai = false;
    private boolean istui = true;
    /**
     * Name of the ticket bound last by getView; it is overwritten for each row.
     */
    private String tusername;
    private Orders order;
    /**
     * Order number sent with the status check and with refundFailProcess.
     */
    private String mordernum;

    /**
     * Keeps the order itself, because the seat type and the ticket list used in the refund success
     * loop are read from it later.
     */
    public GridViewAdapter(Context c, Orders orders) {
        context = c;
        order = orders;
        mTickets = orders.getTicket();
        mordernum = orders.getOrderno();
    }

    /**
     * Row count equals the number of tickets, and the row position doubles as the item id.
     */
    public int getCount() {
        return mTickets.size();
    }

    public Object getItem(int position) {
        return mTickets.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {

        Ticket ticket = mTickets.get(position);
        ViewHolder holder = null;
        // 第一次加载
        if (convertView == null) {
            // A new row is inflated and its views are looked up once; the holder is kept in the
            // row's tag, so recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_item, null);
            holder = new ViewHolder();
            holder.tv_od_pname = (TextView) convertView.findViewById(R.id.tv_od_pname);
            holder.tv_od_znum = (TextView) convertView.findViewById(R.id.tv_od_znum);
            holder.tv_od_phonenum = (TextView) convertView.findViewById(R.id.tv_od_phonenum);
            holder.tv_od_ticketsort = (TextView) convertView.findViewById(R.id.tv_od_ticketsort);
            holder.tv_od_insurence = (ImageView) convertView.findViewById(R.id.tv_od_insurence);
            holder.tv_od_gaiqian = (TextView) convertView.findViewById(R.id.tv_od_gaiqian);
            holder.tv_od_tuipiao = (TextView) convertView.findViewById(R.id.tv_od_tuipiao);
            holder.tv_ticketstatus = (TextView) convertView.findViewById(R.id.tv_ticketstatus);//票的状态
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        tusername = ticket.getUsername();
        holder.tv_od_pname.setText(tusername);
        holder.tv_od_pname.getPaint().setFakeBoldText(true);

        // Seat type "0" or the literal text "null" shows dashes, so seat 12 gives "-- 12号". Any
        // other type is used as a prefix, so type A with seat 3 gives "A 3号".
        if ("0".equals(order.getSeattype()) || "null".equals(order.getSeattype())) {
            holder.tv_od_znum.setText("-- " + ticket.getSeatno() + "号");
        } else {
            holder.tv_od_znum.setText(order.getSeattype() + " " + ticket.getSeatno() + "号");
        }

        holder.tv_od_phonenum.setText(ticket.getPassengephone());


        String tickettypeval = ticket.getTickettypeval();
        if (TextUtils.isEmpty(tickettypeval)) {

        } else {
            if ("1".equals(ticket.getTickettypeval())) {

            }
        }

        /*票价*/
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // Price is shown with exactly two decimals: 45.5 becomes "45.50" and 30 becomes "30.00".
        holder.tv_od_ticketsort.setText(decimalFormat.format(ticket.getPrice()));


        /*意外险*/
        String premium = ticket.getPremium() + "";
        // The premium is compared as text. Only "0.0" (the text of a double zero) or empty text
        // gets the plain icon; anything else, such as "5.0", gets the insured icon.
        if ("0.0".equals(premium) || TextUtils.isEmpty(premium)) {
            holder.tv_od_insurence.setImageResource(R.drawable.append_bao);
        } else {
            holder.tv_od_insurence.setImageResource(R.drawable.append_bao_true);

        }

        // disableButton only disables and nothing here re-enables, so a disabled view stays disabled
        // once recycled.
        if (!istui) {
            disableButton(holder.tv_od_tuipiao);
        }
        if (!isgai) {
            disableButton(holder.tv_od_gaiqian);
        }

        // The ticket rides on the button's tag so the shared refund listener knows which row was
        // tapped.
        holder.tv_od_tuipiao.setTag(ticket);
        holder.tv_od_tuipiao.setOnClickListener(refundListener);

        holder.tv_ticketstatus.setText(StringUtil.getString(ticket.getStateval()));//这里后台返回对象中存储，每张票的状态
        boolean iscanrefund = ticket.isIscanrefund();//这里后台返回对象中存储，每张票的退票状态是否有效
        // Exactly one of the refund button and the status label is visible, chosen by the server's
        // refundable flag.
        if (iscanrefund) {
            holder.tv_od_tuipiao.setVisibility(View.VISIBLE);//显示退票button
            holder.tv_ticketstatus.setVisibility(View.GONE);
        } else {
            holder.tv_od_tuipiao.setVisibility(View.GONE);
            holder.tv_ticketstatus.setVisibility(View.VISIBLE);
        }


        String ticketstate = ticket.getState();
        // Logs each ticket's seat number and raw state.
        Logger.f(ticket.getSeatno()+"票的状态："+ticketstate);
        return convertView;
    }


    public void enableButton(TextView view) {
        view.setEnabled(true);
    }

    @SuppressLint("ResourceAsColor")
    public void disableButton(TextView view) {
        view.setEnabled(false);

    }

    /*车票退票点击的监听*/

    private View.OnClickListener refundListener = new View.OnClickListener() {

        // One listener is shared by all rows. Its dialog fields let the nested button handlers
        // dismiss dialogs created later in the same flow, and they are overwritten on each click.
        private LoadingDialog2 tipDialog2;

        private LoadingDialog2 tipDialog;
        private ProgressDialog progressDialog;
        private OrderServer orderServer;

        public void onClick(View v) {
            // Each click creates a fresh OrderServer and a ProgressDialog bound to it, and every
            // request in this flow uses them.
            orderServer = new OrderServer();
            progressDialog = new ProgressDialog(context, orderServer);
            final Ticket ticket = (Ticket) v.getTag();
            orderServer.checkTicketStatus(mordernum, ticket.getId(), new BaseHandler<Refundinfo>() {//判断 乘车人是否可以退票
                // The formatted amounts are kept on the handler so the confirm button's request
                // sends the same fee the dialog showed.
                private String oripricestr, refundcost;
                private String refundAmount, rePremium;

                @Override
                protected void dialogShow(String msg) {
                    // show and dismiss bracket each request with the progress dialog.
                    progressDialog.show(msg);
                }

                @Override
                protected void dialogDissmiss(String msg) {
                    // Any exception from dismissing is printed and swallowed, so it does not
                    // propagate out of the handler.
                    try {
                        progressDialog.dismiss(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void mHandleMessage(Message msg) {

                }

                @Override
                protected void handleSuccessMessage(final Refundinfo refundinfo) {
                    // The check result is text: "true" leads to the confirmation dialog, "false"
                    // to the message dialog, and anything else only to a toast.
                    if ("true".equals(refundinfo.getCheckresult())) {//true 显示退款详情

                        final String refunderName = ticket.getUsername();//退票人是谁

                        /*原价*/
                        oripricestr = formatPrice(refundinfo.getOriprice());//formatPrice()对传进来的 Double 型数据进行格式化
                        /*退款手续费*/
                        refundcost = formatPrice(refundinfo.getREFUNDcost());
                        /*退还金额*/
                        refundAmount = formatPrice(refundinfo.getRefundMONEY());
                        /*保险*/
                        if ("0.0".equals(refundinfo.getPremium())) {
                            // A premium of "0.0" is shown as "0.00" directly. Other values are
                            // parsed and formatted, so "3" becomes "3.00"; non-numeric text makes
                            // Double.parseDouble throw.
                            rePremium = "0.00";
                        } else {
                            rePremium = formatPrice(Double.parseDouble(refundinfo.getPremium()));
                        }
                        String title = "请确认退票信息";
                        // The breakdown is HTML. The &#160; non-breaking spaces pad the shorter
                        // labels to the width of 退票手续费, and the refund amount is shown in red.
                        final Spanned message = Html.fromHtml("<p style='text-align:left;'>" + "退票人姓名:" + refunderName + "<br><br>原&#160;&#160;&#160;&#160;票&#160;&#160;&#160;&#160;价:" + "¥" + oripricestr + "<br><br>保&#160;&#160;&#160;&#160;险&#160;&#160;&#160;&#160;费:" + "¥" + rePremium + "<br><br>退票手续费:" + "¥" + refundcost + "<br><br>退&#160;&#160;还&#160;金&#160;额:" + "<font color='red'>¥" + refundAmount + "</font><br><br>到&#160;&#160;账&#160;时&#160;间:" + "3-15个工作日" + "</p>");

                        // The first button only closes the dialog; the second sends the refund
                        // request.
                        tipDialog = new LoadingDialog2(context, title, message, new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The order and ticket ids come from the server's check result,
                                // not from the tapped row.
                                final String ticketid = refundinfo.getTicketid();
                                final String orderno = refundinfo.getOrderno();
                                // The fee shown to the user is sent back so the server can compare
                                // it. The button has already closed the dialog, so on a mismatch
                                // the user taps refund again and is shown the new fee.
                                orderServer.refundTicket(orderno, ticketid, refundcost, new BaseHandler<Refundinfo>() {
                                    @Override
                                    protected void dialogShow(String msg) {
                                        progressDialog.show(msg);

                                    }

                                    @Override
                                    protected void dialogDissmiss(String msg) {
                                        try {
                                            progressDialog.dismiss(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    protected void mHandleMessage(Message msg) {

                                    }

                                    @Override
                                    protected void handleSuccessMessage(Refundinfo result) {
                                        // Tickets change only when the fee matched and the result
                                        // is "true"; a matching fee with any other result closes
                                        // the dialog without a message.
                                        if (result.getIssame()) {
                                            if ("true".equals(result.getCheckresult())) {
                                                MyApplication.toast(result.getCheckmess());

                                                ArrayList<Ticket> orderTickets = order.getTicket();//已经购买的车票
                                                // Finds the id in order.getTicket() but writes
                                                // mTickets at the same index, so both lists must
                                                // hold the tickets in the same order. That is the
                                                // case when mTickets is the very list read from the
                                                // order in the constructor.
                                                for (int j = 0; j < orderTickets.size(); j++) {
                                                    if (StringUtil.equals(orderTickets.get(j).getId(), refundinfo.getTicketid())) {//退票后将可退标致置为false
                                                        mTickets.get(j).setIscanrefund(false);//查询出该乘车人指定该次车的退票后将该次车置为不可退
                                                        mTickets.get(j).setStateval("已退票");//退票后变为已退票的label

                                                    }
                                                }
                                                tipDialog.dismiss();
                                                // The redraw makes getView hide this ticket's refund
                                                // button and show its new status label.
                                                notifyDataSetChanged();//通知更新
                                                AppLiveData.hasresult = false;
                                            } else {
                                                tipDialog.dismiss();
                                            }
                                        } else {
                                            MyApplication.toast("退票手续费不一致，请重新操作");
                                            // The server's fee is stored with String.valueOf
                                            // rather than formatPrice, so a fee of 2.0 becomes
                                            // "2.0", not "2.00".
                                            refundcost = String.valueOf(result.getREFUNDcost());//退还手续费
                                        }
                                    }

                                    @Override
                                    protected void handleFailMessage(String msg) {
                                        // A failed refund request only shows the failure text as a
                                        // toast.
                                        MyApplication.toast(msg);
                                    }
                                });
                            }
                        }});
                        tipDialog.show();
                    } else if ("false".equals(refundinfo.getCheckresult())) {
                        /*退票提示*/
                        String title2 = "退票提示";
                        // The server's message is shown as plain text.
                        final String message2 = refundinfo.getCheckmess();
                        tipDialog2 = new LoadingDialog2(context, title2, message2, new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tipDialog2.dismiss();

                            }
                        }, new View.OnClickListener() {

                            // Only subcode "1007" makes confirm call refundFailProcess; for any
                            // other subcode both buttons just close the dialog.
                            @Override
                            public void onClick(View v) {
                                /*在退票中，调用该接口*/
                                if ("1007".equals(refundinfo.getSubcode())) {

                                    // Here the ids come from the tapped row and from the adapter's
                                    // order number.
                                    String ticketid = ticket.getId();
                                    String orderno = mordernum;
                                    orderServer.refundFailProcess(orderno, ticketid, new BaseHandler<String>() {
                                        @Override
                                        protected void dialogShow(String msg) {
                                            progressDialog.show(msg);
                                        }

                                        @Override
                                        protected void dialogDissmiss(String msg) {
                                            try {
                                                progressDialog.dismiss(msg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        protected void mHandleMessage(Message msg) {

                                        }

                                        @Override
                                        protected void handleSuccessMessage(String result) {
                                            // Only the text "true" counts as success: the matching
                                            // ticket becomes non-refundable and is labelled 退票中,
                                            // and the list is redrawn.
                                            if ("true".equals(result)) {
                                                for (int i = 0; i < mTickets.size(); i++) {
                                                    String ticketId = mTickets.get(i).getId();
                                                    String clickedId = ticket.getId();
                                                    // Tickets are matched by id, so the tapped row's
                                                    // position does not matter.
                                                    if (ticketId.equals(clickedId)) {
                                                        mTickets.get(i).setIscanrefund(false);
                                                        mTickets.get(i).setStateval("退票中");

                                                    }
                                                }
                                                tipDialog2.dismiss();
                                                notifyDataSetChanged();
                                                AppLiveData.hasresult = false;
                                            } else {
                                                tipDialog2.dismiss();
                                            }
                                        }

                                        @Override
                                        protected void handleFailMessage(String msg) {
                                            // On failure the message is toasted and the dialog is
                                            // closed.
                                            MyApplication.toast(msg);
                                            tipDialog2.dismiss();
                                        }
                                    });
                                } else {
                                    tipDialog2.dismiss();
                                }
                            }
                        }});
                        tipDialog2.show();
                    } else {

                        // A check result that is neither "true" nor "false" only toasts the server
                        // message.
                        MyApplication.toast(refundinfo.getCheckmess());
                    }
                }

                @Override
                protected void handleFailMessage(String msg) {
                    // A failed status check only shows the message as a toast.
                    MyApplication.toast(msg);
                }
            });
        }
    };

    /**
     * Formats to two decimals with DecimalFormat's default half-even rounding: 12.0 becomes
     * "12.00" and 3.456 becomes "3.46".
     */
    private String formatPrice(Double info) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位，会以0补足。
        return decimalFormat.format(info);
    }

    /**
     * Caches one row's views so getView looks them up only when the row is first inflated.
     */
    static class ViewHolder {
        TextView tv_od_pname;
        TextView tv_od_znum;
        TextView tv_od_phonenum;
        TextView tv_od_ticketsort;
        ImageView tv_od_insurence;
        TextView tv_od_gaiqian;
        TextView tv_od_tuipiao;
        TextView tv_ticketstatus;// 票的状态
    }
}
