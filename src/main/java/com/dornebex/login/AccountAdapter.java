/*
 * Loads every saved account from the user table once, in the constructor, ordered newest time
 * first. It serves the list to a drop-down as plain text rows that show only the name. The cursor
 * is read and closed before the constructor returns, so later changes to the table are not seen.
 */
package com.dornebex.login;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornebex.util.UserDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts (table user), newest first, for the login screen's drop-down.
 */
public class AccountAdapter extends BaseAdapter {
    public static class Account {
        public String name;
        public String password;
    }

    /**
     * Public and filled once; each entry carries the password, which callers read through getItem.
     */
    public List<Account> accountList = new ArrayList<Account>();
    private final Context context;

    public AccountAdapter(TextView tip, Context context) {
        this.context = context;
        Cursor cursor = new UserDbHelper(context).getReadableDatabase()
                .rawQuery("select name,pwd from user order by time desc", null);
        while (cursor.moveToNext()) {
            Account account = new Account();
            account.name = cursor.getString(0);
            account.password = cursor.getString(1);
            accountList.add(account);
        }
        cursor.close();
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the account.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. The padding is in raw pixels, not
        // dp.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(24, 16, 24, 16);
        row.setText(accountList.get(position).name);
        return row;
    }
}
