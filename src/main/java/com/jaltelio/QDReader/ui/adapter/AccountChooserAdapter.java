/*
 * Shows each string item in a list row prefixed by an account name that the caller sets with
 * setAccountName before rows are drawn. getView cuts that name at its first "@" and writes the
 * shortened value back into the field.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class AccountChooserAdapter extends ArrayAdapter<String> {

    private String accountName;

    public AccountChooserAdapter(Context context, int resource, String[] o) {
        super(context, resource, o);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_login_choose, null);
        }
        // Because the cut result is stored back, later calls find no "@": "reader@host" becomes
        // "reader", so item "x" reads "readerx".
        int pos = accountName.indexOf("@");
        if (pos != -1) {
            accountName = accountName.substring(0, pos);
        }
        TextView txtItem = (TextView) convertView.findViewById(R.id.txtItem);
        txtItem.setText(accountName + (String) getItem(position));

        return convertView;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
