package com.jaltelio.QDReader.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.ai;
import android.support.v4.app.as;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.fragment.RegisterEmailFragment;
import com.jaltelio.QDReader.ui.fragment.RegisterFragment;
import com.jaltelio.QDReader.ui.fragment.RegisterMobileFragment;

public class RegisterPagerAdapter
  extends as
{
  final RegisterActivity activity;
  
  public RegisterPagerAdapter(RegisterActivity activity, ai fragmentManager)
  {
    super(fragmentManager);
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public int b()
  {
    return 3;
  }
  
  public Fragment a(int position)
  {
    switch (position)
    {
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
