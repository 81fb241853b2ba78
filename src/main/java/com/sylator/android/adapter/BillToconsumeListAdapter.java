/*
 * Binds a list of BillToconsumeData records to rows of the list_billtoconsume_item layout. getView
 * inflates a row once, caches its TextViews in a ViewHolder stored as the view's tag, and on every
 * call fills them from the record at the given position. The order source value picks the source
 * label and two header strings. The sum price is formatted through a string template, and the
 * detail entries are joined into one line. The list is held by reference, so after setList a call
 * to notifyDataSetChanged is needed before the widget redraws.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.BillToconsumeData;
import com.sylator.android.bean.BillTopayDetailData;
import com.sylator.android.util.NumFormatConvert;

import java.util.List;

public class BillToconsumeListAdapter extends BaseAdapter {
    private final static String TAG = "BillToconsumeListAdapter";
    /**
     * Used to inflate rows and resolve string resources, so it must be set through one of the
     * constructors that take it before getView runs; the no-arg constructor leaves it null.
     */
    private Context context;
    private List<BillToconsumeData> list;

    public BillToconsumeListAdapter() {
        super();
    }

    public BillToconsumeListAdapter(Context context) {
        super();
        this.context = context;
    }

    public BillToconsumeListAdapter(Context context, List<BillToconsumeData> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget never asks getView for a position; an
        // empty list gives the same result.
        int count = 0;
        if (list == null) {
            Log.i(TAG, "list null");
            count = 0;
        } else
            count = list.size();
        return count;

    }

    @Override
    public BillToconsumeData getItem(int position) {
        // There is no bounds check, so position must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids shift when items are inserted or removed.
        return position;
    }

    public List<BillToconsumeData> getList() {
        return list;
    }

    public void setList(List<BillToconsumeData> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflating with a null parent means the root element's layout_ attributes are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_billtoconsume_item, null);
            holder = new ViewHolder();
            holder.ordercode = (TextView) convertView.findViewById(R.id.billtoconsume_item_orderid);
            holder.orderSource = (TextView) convertView.findViewById(R.id.orderSource);
            holder.money = (TextView) convertView.findViewById(R.id.billtoconsume_item_money);
            holder.invalidNotice = (TextView) convertView.findViewById(R.id.billtoconsume_item_invalidnotice);
            holder.shopName = (TextView) convertView.findViewById(R.id.billtoconsume_item_shopname);
            holder.seatName = (TextView) convertView.findViewById(R.id.billtoconsume_item_goodsname);
            holder.number = (TextView) convertView.findViewById(R.id.billtoconsume_item_number);
            holder.staffName = (TextView) convertView.findViewById(R.id.billtoconsume_item_staff);
            holder.consumeTime = (TextView) convertView.findViewById(R.id.billtoconsume_consumetime);
            holder.consumeCode = (TextView) convertView.findViewById(R.id.billtoconsume_consumecode);
            holder.numText = (TextView) convertView.findViewById(R.id.billtoconsume_item_number_header);
            holder.moneyText = (TextView) convertView.findViewById(R.id.billtoconsume_item_money_header);
            // Storing the holder as the tag lets recycled views skip every findViewById lookup in
            // the else branch below.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        BillToconsumeData _data = list.get(position);

        holder.ordercode.setText(_data.getOrdersCode());

        String orderSource = _data.getOrderSource();
//		2顾问 1订座

        if ("1".equals(orderSource)) {
            holder.orderSource.setText("店铺预订");
            holder.numText.setText(context.getString(R.string.txt_billtopay_list_numberheader));
            holder.moneyText.setText(context.getString(R.string.txt_cartlist_money_head));
        } else if ("2".equals(orderSource)) {
            holder.orderSource.setText("顾问预约");
            holder.numText.setText(context.getString(R.string.txt_salemanage_item_people_header));
            holder.moneyText.setText(context.getString(R.string.txt_money));

        }
        holder.invalidNotice.setText(_data.getOrderStatus());
        holder.shopName.setText(_data.getShopName());
        holder.number.setText(_data.getScheduledPer());
        holder.staffName.setText(_data.getStaffName());
        holder.consumeTime.setText(_data.getConsumeTime());
        holder.consumeCode.setText(_data.getVerifyCode());


        String _price = context.getString(R.string.txt_billtopay_header_money);
        // The string from getSumPrice goes through NumFormatConvert.StrToFloat2Decimal and is
        // substituted into the txt_billtopay_header_money template, so that template needs exactly
        // one placeholder matching the converted value.
        _price = String.format(_price, NumFormatConvert.StrToFloat2Decimal(_data.getSumPrice()));
        holder.money.setText(_price);

        List<BillTopayDetailData> detailList = _data.getDetailList();
        int len = detailList.size();
        // Each detail's info is followed by a space, so details "A" and "B" give "A B ", and an
        // empty detail list gives an empty label.
        String seatName = "";
        for (int i = 0; i < len; i++) {
            seatName += detailList.get(i).getInfo() + " ";
        }
        holder.seatName.setText(seatName);
        return convertView;
    }

    /**
     * Only delegates to BaseAdapter; call it after setList or after changing the list's contents.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView ordercode;
        TextView orderSource;
        TextView shopName;
        TextView money;
        TextView invalidNotice;
        TextView seatName;
        TextView number;
        TextView staffName;
        TextView consumeCode;
        TextView consumeTime;

        TextView numText;
        TextView moneyText;
    }
}
