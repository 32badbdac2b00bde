/*
 * Supplies a three-page view pager with registration fragments, creating each one on first request
 * and caching it in a field of the owning activity. Later requests for the same position return
 * that cached instance, so the activity and the pager share one fragment per page.
 */
package com.jaltelio.QDReader.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.fragment.RegisterEmailFragment;
import com.jaltelio.QDReader.ui.fragment.RegisterFragment;
import com.jaltelio.QDReader.ui.fragment.RegisterMobileFragment;

public class RegisterPagerAdapter
  extends FragmentPagerAdapter
{
  final RegisterActivity activity;
  
  public RegisterPagerAdapter(RegisterActivity activity, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Fixed at three to match the cases in getItem; changing the page set means changing both.
   */
  public int getCount()
  {
    return 3;
  }
  
  public Fragment getItem(int position)
  {
    switch (position)
    {
    // Position 0 and any position other than 1 or 2 land here, so they all get the mobile
    // fragment.
    default: 
      if (this.activity.loginFragment == null) {
        this.activity.loginFragment = new RegisterMobileFragment();
      }
      return this.activity.loginFragment;
    case 1: 
      if (this.activity.emailFragment == null) {
        this.activity.emailFragment = new RegisterEmailFragment();
      }
      return this.activity.emailFragment;
    case 2: 
      if (this.activity.thirdPartyFragment == null) {
        this.activity.thirdPartyFragment = new RegisterFragment();
      }
      return this.activity.thirdPartyFragment;
    }
  }
}
