/*
 * Click handler that ignores the clicked view and tells the owning ChargeFragment to mark operate
 * option 0 as checked.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.view.View;

import com.android.internal.util.Predicate;

class OperateClickListener0 implements android.view.View.OnClickListener
{

    OperateClickListener0(ChargeFragment fragment)
    {
        owner = fragment;
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE)
            System.out.println(Predicate.class);
    }

    @Override
    public void onClick(View view)
    {
        owner.setOperateChecked(0);
    }

    /**
     * Fragment whose operate state each click changes.
     */
    final ChargeFragment owner;
}
