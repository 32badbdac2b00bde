/*
 * Hosts the registration flow in one FrameLayout and holds the values its fragments share, such as
 * user name, password, captcha, verification code, ticket, country code and register info. The
 * screen to show comes from the ScreenIndex extra, and RegisterPagerAdapter supplies its fragment
 * through the instantiate, set-primary and finish-update calls. After a restart, existing mobile,
 * email and third-party fragments are found again in the fragment manager so the notify methods
 * can reach them. Results from the country code screen update the country code, refresh the
 * matching fragment and may switch screens.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.NamePair;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.fragment.RegisterEmailFragment;
import com.jaltelio.QDReader.ui.fragment.RegisterFragment;
import com.jaltelio.QDReader.ui.fragment.RegisterMobileFragment;

import java.util.List;

public class RegisterActivity extends BaseActivity
{

  /**
   * Screen index passed to the adapter by showCurrentScreen; set from the launching intent or from
   * a returned result.
   */
  public int screenIndex = 0;

  private String userName;
  private String password;
  /**
   * Starts as an empty string rather than null.
   */
  private String captcha = "";

  public String inviteCode = "";
  private String referrer;
  // 国家区号
  public String countryCode = "+86";
  private NamePair registerInfo;

  private FrameLayout fragmentContainer;
  private FragmentManager fragmentManager;
  private RegisterPagerAdapter screenSwitcher;  
  /**
   * Each notify and refresh method below does nothing while its fragment field is null.
   */
  RegisterMobileFragment loginFragment;
  RegisterEmailFragment emailFragment;
  RegisterFragment thirdPartyFragment;
  private String verifyCode;
  private String ticket;

  public RegisterActivity()
  {
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);    
    setContentView(R.layout.activity_register);
    
    fragmentManager = getSupportFragmentManager();
    // Fragments are restored before the adapter is created and the first screen is shown.
    restoreFragments();
    screenSwitcher = new RegisterPagerAdapter(this, fragmentManager);
    initContainer();
  }
  
  private void initContainer()
  {
    fragmentContainer = (FrameLayout)findViewById(R.id.main_container);    
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("ScreenIndex"))
      screenIndex = intent.getIntExtra("ScreenIndex", 0);
    showCurrentScreen();
  }
  
  public void showCurrentScreen()
  {
    showScreen(screenIndex);    
  }
  
  private void showScreen(int screenIndex)
  {
    // Follows the pager adapter call order: instantiateItem, setPrimaryItem, then finishUpdate,
    // with the FrameLayout as container.
    Fragment fragment = (Fragment) screenSwitcher.instantiateItem(fragmentContainer, screenIndex);    
    screenSwitcher.setPrimaryItem(fragmentContainer, 0, fragment); 
    screenSwitcher.finishUpdate(fragmentContainer);
  }

  
  /**
   * 功能：重启的时候，获取到之前的fragment
   */
  private void restoreFragments()
  {
    List<Fragment> fragments = fragmentManager.getFragments();
    if (null != fragments && fragments.size() > 0)
    { 
      try{       
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for(int i = 0; i < fragments.size(); i++)
        {
          Fragment fragment = fragments.get(i);
          // Of the restored fragments, the mobile one is shown and the email and third-party ones
          // are hidden, all in one transaction.
          if(fragment instanceof RegisterMobileFragment)
          {
            loginFragment = (RegisterMobileFragment)fragment;
            transaction.show(loginFragment);
          }           
          if(fragment instanceof RegisterEmailFragment)
          {
            emailFragment = (RegisterEmailFragment)fragment;
            transaction.hide(emailFragment);
          }
          if (fragment instanceof RegisterFragment)
          {
            thirdPartyFragment = (RegisterFragment)fragment;
            transaction.hide(thirdPartyFragment);
          }
        }
        transaction.commit();
      } catch (Exception e)
      {
        // A failed restore is logged and the activity carries on without those references.
        Logger.exception(e); 
      }
    }
  }
 
  public void notifyLoginScreen(int loginMethod)
  {
    if (loginFragment != null)
      loginFragment.showPage(loginMethod);
  }
  
  public void notifyEmailScreen(int emailType)
  {
    if (emailFragment != null)
      emailFragment.showPage(emailType);
  }
  
  public void notifyThirdPartyScreen(int index)
  {
    if (thirdPartyFragment != null)
      thirdPartyFragment.selectPage(index);
  }
  
//  ------------------------------- Register Info Methods ----------------------------------
  public void setRegisterInfo(NamePair pair)
  {
    this.registerInfo = pair;
  }
  
  public NamePair getRegisterInfo()
  {
    return this.registerInfo;
  }
  
  public void notifyLoginAccount(String info)
  {
    if (loginFragment != null)
      loginFragment.setValidateInfo(info);
  } 
  
  public String getUserName()
  {
    return userName;
  }
  
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
  
  public String getPassword()
  {
    return password;
  }
  
  public void setPassword(String password)
  {
    this.password = password;
  }
  
  public String getCaptcha()
  {
    return this.captcha;
  }

  public void setCaptcha(String code)
  {
    this.captcha = code;
  }  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Request 104: an OK result may carry a new country code, which resets the mobile input, and a
    // ScreenIndex that switches screens.
    if (requestCode == 104 && resultCode == RESULT_OK)
    {
      if (data != null && data.hasExtra("CountryCode"))
      {
        countryCode = data.getStringExtra("CountryCode");
        refreshLoginCountry();
      }
      
      if (data != null && data.hasExtra("ScreenIndex"))
      {
        screenIndex = data.getIntExtra("ScreenIndex", 0);
        showCurrentScreen();
      }
    }
    else if(requestCode == 113)
    {
      // Request 113: an OK result with a country code refreshes the third-party fragment. Result
      // 114, which RegisterCountryCodeActivity sends from its email-register option with
      // ScreenIndex 1, switches screens instead.
      if(resultCode == RESULT_OK)
      {
        if(data != null && data.hasExtra("CountryCode"))
        {
          countryCode = data.getStringExtra("CountryCode");
          refreshEmailCountry();
        }
      }
      
      if (resultCode == 114 && data != null && data.hasExtra("ScreenIndex"))
      {
        screenIndex = data.getIntExtra("ScreenIndex", 0);
        showCurrentScreen();
      }
    }
  }
  
  public boolean isOverseasCountry()
  {
    // Any code other than the default +86 counts as overseas.
    return !countryCode.equals("+86");
  }
  
  private void refreshLoginCountry()
  {
    if (loginFragment != null)
    {
      loginFragment.resetMobileInput();
    }
  }
  
  private void refreshEmailCountry()
  {
    if(thirdPartyFragment != null)
    {
      thirdPartyFragment.refreshMobileView();
    }
  }

  public String getVerifyCode()
  {
    return verifyCode;
  }

  public void setVerifyCode(String verifyCode)
  {
    this.verifyCode = verifyCode;
  }

  public String getTicket()
  {
    return ticket;
  }

  public void setTicket(String ticket)
  {
    this.ticket = ticket;
  }
  
  public void setReferrer(String value)
  {
    this.referrer = value;
  }
}
