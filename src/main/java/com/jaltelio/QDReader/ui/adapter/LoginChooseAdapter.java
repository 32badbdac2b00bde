/*
 * Shows an array of strings as account_login_choose rows, reusing a recycled row when one is
 * passed in.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class LoginChooseAdapter
  extends ArrayAdapter<String>
{
  protected LayoutInflater inflater;
  
  public LoginChooseAdapter(Context context, int resource, String[] items)
  {
    super(context, resource, items);
    inflater = LayoutInflater.from(context);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    if (convertView == null) {
      // The layout is fixed here, so the resource id given to the constructor is not used by this
      // method.
      view = inflater.inflate(R.layout.account_login_choose, null);
    }
    // A null entry leaves the row's text unchanged.
    if (getItem(position) != null) {
      ((TextView)view.findViewById(R.id.txtItem)).setText((CharSequence)getItem(position));
    }
    return view;
  }
}
