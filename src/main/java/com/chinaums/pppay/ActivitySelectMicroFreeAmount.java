/*
 * Shows the per-transaction limits for micro password-free payment, marks the current one and
 * hands the chosen value back to the caller. The starting limit arrives as the int extra
 * "userFreePwdValue". Tapping a row updates selectedAmount and redraws the list so only the
 * matching row is checked. Both the back key and the return icon route through finishWithResult,
 * which returns the value under the same extra key after passing it through Common.moneyTran.
 */
package com.chinaums.pppay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.pppay.util.Common;

/**
 * 选择小额免密免签支付限额
 */
public class ActivitySelectMicroFreeAmount extends BasicActivity implements OnClickListener, OnItemClickListener
{

	private TextView titleView;
	private ImageView backButton;
	private ListView listView;
	private AmountAdapter adapter;
	
	/**
	 * Row order matches list positions, so position 2 means 300.
	 */
	private int[] amounts = new int[]{100, 200, 300, 500};// 免密免签限额选项
	/**
	 * Holds whatever value the caller passed, even one not in amounts. With 250, no row is
	 * checked, and 250 is returned until the user taps a row.
	 */
	private int selectedAmount = 0;

	/**
	 * 返回所选限额并关闭页面
	 */
	private void finishWithResult()
	{
		Intent intent = new Intent();
		// The int is turned into a string before conversion, so 300 goes in as "300".
		intent.putExtra("userFreePwdValue", Common.moneyTran(selectedAmount + "", 0));
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// The result must be set before the default back handling closes the activity, or the
		// caller would get no data.
		finishWithResult();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.uptl_return)
		{
			finishWithResult();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_micro_free_amount);
		
		// Defaults to 0 when the extra is absent, which matches no row.
		selectedAmount = getIntent().getIntExtra("userFreePwdValue", 0);
		titleView = findViewById(R.id.uptl_title);
		titleView.getPaint().setFakeBoldText(true);// 标题加粗
		titleView.setText(R.string.ppplugin_microfreepwd_amount_prompt);
		backButton = findViewById(R.id.uptl_return);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);// 返回关闭页面
		listView = findViewById(R.id.lv);
		adapter = new AmountAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions index amounts directly because the adapter's getItemId returns the position.
		selectedAmount = amounts[position];
		adapter.notifyDataSetChanged();
	}
	
	final class AmountAdapter extends BaseAdapter
	{
		public final int getCount() 
		{
			return amounts.length;
		}
		
		public final Object getItem(int position) 
		{
			return amounts[position];
		}
		
		public final long getItemId(int position) 
		{
			return position;
		}
		
		public final View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			
			// Rows are recycled: a new row is inflated only when none is offered, and its
			// looked-up children are cached in the tag.
			if(convertView == null) 
			{
				convertView = View.inflate(getApplicationContext(), R.layout.item_lv_select_micro_free_amount, null);
				holder = new ViewHolder();
				holder.amountText = convertView.findViewById(R.id.tv_amount);
				holder.checkIcon = convertView.findViewById(R.id.cb_select);
				holder.dividerLine = convertView.findViewById(R.id.v_divider_line);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.amountText.setText( amounts[position] + "元/笔");
			// Both branches reset the icon and colour, so a reused row never keeps the check mark
			// from its previous position.
			boolean selected = amounts[position] == selectedAmount;
			
			if(selected) 
			{
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.amountText.setTextColor(getResources().getColor(R.color.red_ed2d32));
				
			}
			else
			{
				holder.checkIcon.setVisibility(View.GONE);
				holder.amountText.setTextColor(Color.BLACK);
			}
			
			// With four amounts, only position 3 hides its divider.
			if(position == getCount() - 1) 
			{
				holder.dividerLine.setVisibility(View.GONE);
			} 
			else 
			{
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		final class ViewHolder 
		{
			public TextView amountText;
			public ImageView checkIcon;
			public View dividerLine;
		}
	}
}
