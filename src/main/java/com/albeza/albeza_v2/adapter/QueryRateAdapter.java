/*
 * Shows a read-only list of rate items, one row per element of the array given to setRates.
 * getView reuses recycled rows through a holder kept in the view tag. It copies service name, card
 * type, service time and rate value unchanged into LeftRightText right-hand texts.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LeftRightText;

public class QueryRateAdapter extends BaseAdapter {

	private cn.albeza.account.proto.SubmitProto.RateItem[] rates;
	private Context context;

	public QueryRateAdapter(Context context) {
		this.context = context;
	}

	public void setRates(cn.albeza.account.proto.SubmitProto.RateItem[] rates) {
		this.rates = rates;
		notifyDataSetChanged();
	}

	public cn.albeza.account.proto.SubmitProto.RateItem[] getRates() {
		return rates;
	}

	/**
	 * Reads the array length directly, so setRates must run before the list asks for the count.
	 */
	@Override
	public int getCount() {
		return rates.length;
	}

	@Override
	public Object getItem(int position) {
		return rates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		cn.albeza.account.proto.SubmitProto.RateItem rate = rates[position];

		QueryRateHolder holder = null;
		// A recycled row already carries its holder in the tag, so only freshly inflated rows look
		// up their views. This keeps findViewById off the scrolling path.
		if (convertView != null) {
			holder = (QueryRateHolder) convertView.getTag();
		} else {
			// Inflating with attachToRoot false lets the list add the row itself while still
			// applying the parent's layout parameters.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_into_query_rate, parent, false);
			holder = new QueryRateHolder();
			holder.serviceName = (LeftRightText) convertView.findViewById(R.id.lrt_service_name);
			holder.cardType = (LeftRightText) convertView.findViewById(R.id.lrt_service_card_type);
			holder.serviceTime = (LeftRightText) convertView.findViewById(R.id.lrt_service_time);
			holder.queryRate = (LeftRightText) convertView.findViewById(R.id.lrt_into_query_rate);
			convertView.setTag(holder);
		}
		holder.serviceName.setRightText(rate.serviceName);
		holder.cardType.setRightText(rate.cardType);
		holder.serviceTime.setRightText(rate.serviceTime);
		Log.d("Rate", " rate >>> " + rate.rateValue);
		holder.queryRate.setRightText(rate.rateValue);

		return convertView;
	}

	class QueryRateHolder {
		public LeftRightText serviceName;
		public LeftRightText cardType;
		public LeftRightText serviceTime;
		public LeftRightText extraInfo;
		public LeftRightText queryRate;
	}

}
