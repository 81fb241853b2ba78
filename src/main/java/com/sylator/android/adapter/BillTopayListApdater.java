/*
 * Binds BillTopayData records to rows of list_billtopay_item, each with a checkbox, a countdown
 * view and formatted price and coin amounts. getView reuses row views through a ViewHolder kept in
 * the view's tag and refills every field from the record at that position. Toggling a row's
 * checkbox writes the state back into the record and sends a "BillTopayItemCheck" broadcast with
 * the position and new state, so listeners learn of selection changes without holding the adapter.
 * The holder remembers which record its countdown was started for, so rebinding the same record
 * keeps the countdown running.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.BillTopayData;
import com.sylator.android.bean.BillTopayDetailData;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.view.CountdownTextView;

import java.util.List;

public class BillTopayListApdater extends BaseAdapter {
    private final static String TAG = "BillTopayListApdater";

    /**
     * Used to inflate rows, resolve strings and send the check broadcast; the no-arg constructor
     * leaves it null, so getView and the checkbox listener need one of the other constructors.
     */
    private Context context;

    private List<BillTopayData> list;

    public BillTopayListApdater() {
        super();
    }

    public BillTopayListApdater(Context context) {
        super();
        this.context = context;
    }

    public BillTopayListApdater(Context context, List<BillTopayData> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows, as is an empty one.
        return list == null ? 0 : list.size();
    }

    @Override
    public BillTopayData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across insertions or removals.
        return position;
    }

    public List<BillTopayData> getList() {
        return list;
    }

    public void setList(List<BillTopayData> list) {
        // Only swaps the reference; the widget keeps showing old rows until notifyDataSetChanged
        // is called.
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_billtopay_item, null);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.billtopay_item_check);
            holder.ordercode = (TextView) convertView.findViewById(R.id.billtopay_item_orderid);
            holder.orderSource = (TextView) convertView.findViewById(R.id.billtopay_orderSource);
            holder.shopName = (TextView) convertView.findViewById(R.id.billtopay_item_shopname);
            holder.countdown = (CountdownTextView) convertView.findViewById(R.id.billtopay_item_countdown);
            holder.seatName = (TextView) convertView.findViewById(R.id.billtopay_item_seatname);
            holder.scheduledPer = (TextView) convertView.findViewById(R.id.billtopay_item_scheduledPer);
            holder.staffName = (TextView) convertView.findViewById(R.id.billtopay_item_staff);
            holder.money = (TextView) convertView.findViewById(R.id.billtopay_item_money);
            holder.coin = (TextView) convertView.findViewById(R.id.billtopay_item_coin);
            holder.numText = (TextView) convertView.findViewById(R.id.billtopay_item_number_header);
            holder.moneyHeader = (TextView) convertView.findViewById(R.id.billtopay_item_money_header);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        BillTopayData _data = list.get(position);

        // Prepending "" turns the value into a String whatever getOrdersCode returns, so setText
        // always receives text.
        holder.ordercode.setText("" + _data.getOrdersCode());
        // 1:订座预约,2:顾问预约
        String orderSource = _data.getOrderSource();

        // Only "1" and "2" set the source label and both headers; any other value leaves a
        // recycled row's previous text in place.
        if ("1".equals(orderSource)) {
            holder.orderSource.setText("店铺预订");
            holder.numText.setText(context.getString(R.string.txt_billtopay_list_numberheader));
            holder.moneyHeader.setText(context.getString(R.string.txt_cartlist_money_head));
        } else if ("2".equals(orderSource)) {
            holder.orderSource.setText("顾问预约");
            holder.numText.setText(context.getString(R.string.txt_salemanage_item_people_header));
            holder.moneyHeader.setText(context.getString(R.string.txt_money));

        }
        holder.shopName.setText(_data.getShopsName());
        // The countdown is restarted only when the view is bound to another item: a recycled view
        // stops the previous item's countdown, while the same item keeps its running one.
        if (holder.countdownData != _data) {
            holder.countdown.countCancel();
            holder.countdown.setCountdown(_data);
            // The check above compares by identity, so reloading the list with new record objects
            // restarts every countdown even when the contents match; the field starts as null, so
            // the first bind of a holder always starts one.
            holder.countdownData = _data;
        }
        // The same "" concatenation as the order code, so the count is shown as text.
        holder.scheduledPer.setText("" + _data.getScheduledPer());

        String _price = context.getString(R.string.txt_billtopay_header_money);
        // The sum price string is converted by NumFormatConvert.StrToFloat2Decimal before being
        // placed into the money template.
        _price = String.format(_price, NumFormatConvert.StrToFloat2Decimal(_data.getSumPrice()));
        String _coin = context.getString(R.string.txt_billtopay_header_moneyextra);
        // Unlike the price, getSumPaoMoney is passed to String.format unconverted, so the
        // moneyextra template's placeholder must match that value's type.
        _coin = String.format(_coin, _data.getSumPaoMoney());
        holder.money.setText(_price);
        holder.coin.setText(_coin);

        holder.staffName.setText(_data.getStaffName());

        List<BillTopayDetailData> detailList = _data.getDetailList();
        int len = detailList.size();
        // Each detail's info gets a trailing space, e.g. "A" and "B" become "A B "; no details
        // give an empty label.
        String seatName = "";
        for (int i = 0; i < len; i++) {
            seatName += detailList.get(i).getInfo() + " ";
            // Logs the growing string once per detail.
            Log.i(TAG, "seatName==" + seatName);
        }

        holder.seatName.setText(seatName);

        // The listener is replaced on every bind before setChecked below, so a state change caused
        // by rebinding reaches only the listener for this position, which stores the record's own
        // value again and sends a broadcast; in the reverse order the previous item's listener
        // would receive it.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the position captured at bind time and reads the list field at click time,
                // so the index refers to whatever list is current then.
                list.get(position).setCheck(isChecked);
                _sendItemCheckStatusBroadcast(position, isChecked);
            }
        });
        holder.check.setChecked(_data.isCheck());
        return convertView;
    }


    /**
     * Sends one broadcast per checkbox change with action "BillTopayItemCheck", a boolean extra
     * "typeC" holding the new state and an int extra "position"; any receiver registered for that
     * action gets it.
     */
    private void _sendItemCheckStatusBroadcast(int position, boolean check) {
        Intent mIntent = new Intent();
        String action = "BillTopayItemCheck";
        mIntent.putExtra("typeC", check);
        mIntent.putExtra("position", position);
        mIntent.setAction(action);
        context.sendBroadcast(mIntent);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        CheckBox check;
        TextView ordercode;
        TextView orderSource;
        TextView shopName;
        TextView seatName;
        TextView scheduledPer;
        TextView staffName;
        TextView money;
        TextView coin;
        CountdownTextView countdown;
        /**
         * The record the countdown was last started for, compared by reference in getView to
         * decide whether to restart it.
         */
        BillTopayData countdownData;

        TextView numText;
        TextView moneyHeader;
    }
}
