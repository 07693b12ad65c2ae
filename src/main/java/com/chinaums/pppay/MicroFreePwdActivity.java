/*
 * Lets the user switch password-free small payments on or off and pick a per-payment limit from a
 * fixed list, then hands the chosen value to ActivityInputPayPassword for confirmation. The value
 * arrives as the "userFreePwdSetValue" extra and is held in currentAmount, which checkbox and list
 * clicks update. initialAmount keeps the starting value so that saving is skipped when nothing
 * changed. The list adapter highlights the entry equal to selectedAmount. When the password screen
 * returns data, that data is passed back to this screen's caller and the screen closes.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.pppay.widget.LoadingTask;
import com.chinaums.pppay.util.Common;

public class MicroFreePwdActivity extends BasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    
    private TextView titleView,settingsView;
    private CheckBox checkBox;
    private View freeAmountLayout;
    private ImageView returnView;
    /**
     * Value as received on entry; compared with currentAmount when saving to decide whether
     * anything changed.
     */
    private String initialAmount = "0";//首次进入时的值
    private String currentAmount = "0";
    
    private ListView amountList;
    private int selectedAmount;
    /**
     * The choices offered in the list, in yuan per payment; selectedAmount must equal one of them
     * for a row to show the tick.
     */
    private int[] amounts = {100,200,300,500};
    private AmountAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_free_pwd);
        titleView = findViewById(R.id.uptl_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(16);
        titleView.setText(R.string.ppplugin_microfreepwd_prompt);
        returnView = findViewById(R.id.uptl_return);
        returnView.setVisibility(View.VISIBLE);
        checkBox = findViewById(R.id.micro_freepwd_checkbox_img);
        freeAmountLayout = findViewById(R.id.layout_free_amount);
        settingsView = findViewById(R.id.tv_settings);
        settingsView.setVisibility(View.VISIBLE);
        settingsView.setText(getString(R.string.text_save));
        settingsView.setTextColor(getResources().getColor(R.color.red_ed2d32));
        settingsView.setOnClickListener(this);
        returnView.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        Intent intent = getIntent();
        // Without the extra, both values start as "0", so the checkbox starts unchecked and the
        // amount list is hidden.
        initialAmount = intent.hasExtra("userFreePwdSetValue") ? intent.getStringExtra("userFreePwdSetValue") : "0";
        currentAmount = initialAmount;
        if (Common.isNullOrEmptyOrZero(currentAmount)){
            checkBox.setChecked(false);
            freeAmountLayout.setVisibility(View.GONE);
        }else{
            checkBox.setChecked(true);
            freeAmountLayout.setVisibility(View.VISIBLE);
        }
        // Reads currentAmount through Common.moneyTran mode 4 to get a list value, while
        // onItemClick converts back with mode 0; the tick only lines up when the two modes undo
        // each other.
        selectedAmount = Integer.parseInt(Common.moneyTran(currentAmount+"", 4));
        amountList = findViewById(R.id.lv);
        adapter = new AmountAdapter();
        amountList.setAdapter(adapter);
        amountList.setOnItemClickListener(this);
        new LoadingTask(MicroFreePwdActivity.this,null,40000L).show();
        
    }

    @Override
    public void onBackPressed() {
        MicroFreePwdActivity.this.finish();
    }

    final class AmountAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return amounts.length;
        }
        
        @Override
        public Object getItem(int position) {
            return amounts[position];
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the view holder, so each branch below sets both the
            // visible and the hidden state. Otherwise a reused row would keep the tick, colour or
            // divider of its previous position.
            AmountViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_lv_select_micro_free_amount, null);
                holder = new AmountViewHolder();
                holder.amountView = convertView.findViewById(R.id.tv_amount);
                holder.selectIcon = convertView.findViewById(R.id.cb_select);
                holder.dividerView = convertView.findViewById(R.id.v_divider_line);
                convertView.setTag(holder);
            } else {
                holder = (AmountViewHolder) convertView.getTag();
            }
            holder.amountView.setText(amounts[position]+"元/笔");
            boolean selected = amounts[position] == selectedAmount;
            if (selected) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.amountView.setTextColor(getResources().getColor(R.color.red_ed2d32));
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.amountView.setTextColor(Color.BLACK);
            }
            // The last row drops its divider; with four amounts that is position 3.
            if(position == getCount()-1){
                holder.dividerView.setVisibility(View.GONE);
            }else{
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        
        final class AmountViewHolder {
            public TextView amountView;
            public ImageView selectIcon;
            public View dividerView;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.uptl_return){
            MicroFreePwdActivity.this.finish();
        }else if(id == R.id.micro_freepwd_checkbox_img){
            // The click has already toggled the checkbox, so isChecked gives the new state.
            // Checking sets currentAmount to "20000" and ticks it in the list; unchecking sets it
            // to "0" and hides the list.
            if(checkBox.isChecked()){
                checkBox.setChecked(true);
                freeAmountLayout.setVisibility(View.VISIBLE);
                currentAmount = "20000";
                selectedAmount = Integer.parseInt(Common.moneyTran(currentAmount, 4));
                adapter.notifyDataSetChanged();
            }else{
                checkBox.setChecked(false);
                currentAmount = "0";
                freeAmountLayout.setVisibility(View.GONE);
            }
        }else if(id == R.id.tv_settings){
            // Save opens the password screen only when the value differs from the starting one or
            // the starting one is empty; otherwise the tap does nothing. Request code 1000 ties
            // the answer to onActivityResult.
            if(!currentAmount.equals(initialAmount) ||Common.isNullOrEmpty(initialAmount)){
                Intent intent = new Intent(MicroFreePwdActivity.this,ActivityInputPayPassword.class);
                intent.putExtra("pageFrom", MicroFreePwdActivity.class.getSimpleName());
                intent.putExtra("userFreePwdValue", currentAmount);
                intent.putExtra("pwdType", 1000);
                startActivityForResult(intent,1000);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       selectedAmount = amounts[position];
       currentAmount = Common.moneyTran(selectedAmount+"", 0);
       adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply carrying data is forwarded unchanged with result code 1000 before closing. A
        // reply without data, such as a cancelled entry, leaves this screen open.
        if (1000 == requestCode && data != null) {
            setResult(1000,data);
            MicroFreePwdActivity.this.finish();
        }
    }
}
