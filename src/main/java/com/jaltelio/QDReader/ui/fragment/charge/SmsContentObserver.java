/*
 * Auto-fills the code field of the dialog from showOtherMoneyDialog with digits from an incoming
 * SMS. On each change under the sms URI, it queries the inbox for messages dated after the
 * fragment's requestTime, newest first. It takes the first message whose sender starts with 10655
 * and whose body has three digits in a row. Those digits are written to the field only while the
 * dialog is showing and the field is still blank.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SmsContentObserver extends ContentObserver {
    final SmsChargeFragment fragment;
    final AlertDialog       dialog;
    final EditText          text;

    SmsContentObserver(SmsChargeFragment fragment, Handler handler, AlertDialog dialog, EditText text) {
        super(handler);
        this.fragment = fragment;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (fragment.getHostActivity() == null || fragment.getHostActivity().getContentResolver() == null)
            return;
        Cursor cur = null;
        try {
            ContentResolver cr = fragment.getHostActivity().getContentResolver();
            String[] projection = new String[]{"body", "address"};
            // requestTime is set by queryPayResult, so messages already in the inbox before the
            // query started are excluded.
            String where = " date >  " + fragment.requestTime;
            cur = cr.query(Uri.parse("content://sms/inbox"), projection, where, null, "date desc");
            if (cur == null)
                return;
            while (cur.moveToNext()) {
                String address = cur.getString(cur.getColumnIndex("address"));
                String body = cur.getString(cur.getColumnIndex("body"));
                // Other senders are skipped, and a matching sender whose body has no three-digit
                // run is passed over as well.
                if (!address.startsWith("10655"))
                    continue;
                // Takes the first run of three digits: a body of "code 123456" yields "123".
                Pattern pattern = Pattern.compile("\\d{3}");
                Matcher matcher = pattern.matcher(body);
                while (matcher.find()) {
                    if (dialog == null || !dialog.isShowing())
                        return;
                    // A field the user has already typed in is never overwritten, and the loop
                    // stops after the first candidate either way.
                    if (text == null || !"".equals(text.getText().toString().trim()))
                        return;
                    text.setText(matcher.group());
                    text.setSelection(text.getText().toString().length());
                    return;
                }
            }
        } catch (Exception e) {
            // Query or read failures are only logged; the finally block still closes the cursor.
            Logger.exception(e);
        } finally {
            if (cur != null)
                cur.close();
        }
    }
}
