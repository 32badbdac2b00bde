/*
 * Reads pages aloud by text to speech, using an ActionListener that supplies page text and turns
 * pages. initSpeaker must run first: it builds the speech manager with a listener that calls back
 * into this class, so onReady speaks the current page, onFinished moves on, and status codes 1 to
 * 3 turn pages or announce the start or end. Text has its line breaks removed and whitespace
 * collapsed before speaking, and the two control tags trigger a page or chapter move instead of
 * being spoken.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.voice.TtsListener;
import com.jaltelio.QDReader.component.voice.XunFeiTtsManager;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.callback.ActionListener;

public class TtsController
{
  XunFeiTtsManager speaker;
  /**
   * Set once text is sent to speech; cleared by pauseSpeaking and resetSpeech, and checked by
   * resumeSpeaking.
   */
  private boolean autoReading;
  ActionListener pageProvider;
  /**
   * Passed to getPageText; set by pauseSpeaking and cleared when speaking starts or is reset.
   */
  private boolean paused;
  /**
   * When true, speakNextParagraph speaks the text it just fetched instead of turning the page
   * first.
   */
  private boolean skipEmpty;
  
  public TtsController(ActionListener provider)
  {
    this.pageProvider = provider;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Status 1 turns the page with that code and then resets through speakNextPage; 2 announces the
   * start; 3 announces the end and resets. Other codes are ignored.
   */
  private void handleSpeakCommand(int command)
  {
    switch (command)
    {
    case 1: 
      this.pageProvider.turnPage(command, false);
      speakNextPage();
      break;
    case 2: 
      this.pageProvider.announce(ReaderStrings.langdu_kaishi);
      break;
    case 3: 
      this.pageProvider.announce(ReaderStrings.langdu_jiesu);
      speakNextPage();
      break;
    default: 
      break;
    }
  }
  
  public void applySpeechRate()
  {
    if (this.speaker != null) {
      this.speaker.setVoiceName(QDReaderUserSetting.getInstance().getTtsVoicer());
    }
  }
  
  public XunFeiTtsManager getSpeaker()
  {
    return this.speaker;
  }
  
  /**
   * Returns true when the text was one of the two control tags and the move was made, so callers
   * skip speaking it.
   */
  public boolean handleTtsTag(String tag)
  {
    if ("TagNextChapterAndStartTTS".equals(tag))
    {
      this.pageProvider.nextChapter();
      return true;
    }
    if ("TagNextPageAndStartTTS".equals(tag))
    {
      this.pageProvider.nextPage();
      return true;
    }
    return false;
  }
  
  public void initSpeaker()
  {
    this.speaker = new XunFeiTtsManager(new TtsListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }
      
      @Override
      public void onFinished()
      {
        if (TtsController.this.speaker.isExpired())
        {
          TtsController.this.speakNextPage();
          return;
        }
        TtsController.this.speakNextParagraph();
      }
      
      @Override
      public void onReady()
      {
        TtsController.this.speakCurrentPage();
      }
      
      @Override
      public void onServiceUnavailable()
      {
        TtsController.this.pageProvider.stopReading();
      }
      
      @Override
      public void onStatusChanged(int status)
      {
        TtsController.this.handleSpeakCommand(status);
      }
    }, QDReaderUserSetting.getInstance());
  }
  
  public boolean isAutoReading()
  {
    return this.autoReading;
  }
  
  public boolean isPaused()
  {
    return (this.speaker != null) && (this.speaker.isNextPage());
  }
  
  public boolean isPlaying()
  {
    return (this.speaker != null) && (this.speaker.isSettingsOpened());
  }
  
  /**
   * Stops speech and repaints; unlike resetSpeech it keeps the expire time and does not ask for
   * another page.
   */
  public void pauseSpeaking()
  {
    this.autoReading = false;
    this.paused = true;
    if (this.speaker != null) {
      this.speaker.stop();
    }
    this.pageProvider.repaint();
  }
  
  /**
   * Stops speech, clears the speaker's expire time and passes next on to prepareNextPage.
   */
  public void resetSpeech(boolean next)
  {
    this.autoReading = false;
    this.paused = false;
    if (this.speaker != null)
    {
      this.speaker.stop();
      this.speaker.setExpireTime(null);
    }
    this.pageProvider.prepareNextPage(next);
  }
  
  public void resumeSpeaking()
  {
    if (this.speaker != null)
    {
      if (this.autoReading) {
        speakNextPage();
      }
      this.speaker.release();
    }
  }
  
  public void setSkipEmpty(boolean skip)
  {
    this.skipEmpty = skip;
  }
  
  /**
   * Empty text goes straight to speakNextPage. Otherwise highlighting stops and the text is
   * flattened, for example "a\r\n  b" becomes "a b". Reading is marked active before the text is
   * spoken or acted on as a tag.
   */
  final void speakCurrentPage()
  {
    String text = this.pageProvider.getPageText(this.paused);
    if (!TextUtils.isEmpty(text))
    {
      this.pageProvider.stopHighlight();
      text = text.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("\\s+", " ");
      this.autoReading = true;
      this.paused = false;
      if (!handleTtsTag(text))
      {
        if (this.speaker != null) {
          this.speaker.speak(text);
        }
        this.pageProvider.repaint();
      }
      return;
    }
    speakNextPage();
  }
  
  final void speakNextPage()
  {
    resetSpeech(true);
  }
  
  /**
   * With empty text it turns the page and reads it again, falling back to speakNextPage when the
   * turn fails. With text present and skipEmpty false, it turns the page first and speaks the new
   * page, so the text just fetched is not spoken. Any empty result ends in speakNextPage.
   */
  final void speakNextParagraph()
  {
    String text = this.pageProvider.getPageText(this.paused);
    if (TextUtils.isEmpty(text))
    {
      if (!this.pageProvider.nextPage())
      {
        speakNextPage();
        return;
      }
      text = this.pageProvider.getPageText(this.paused);
    }
    else if (!this.skipEmpty)
    {
      if (this.pageProvider.nextPage()) {
        text = this.pageProvider.getPageText(this.paused);
      } else {
        text = "";
      }
    }
    if (TextUtils.isEmpty(text))
    {
      speakNextPage();
    }
    else
    {
      text = text.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("\\s+", " ");
      if (!handleTtsTag(text))
      {
        if (this.speaker != null) {
          this.speaker.speak(text);
        }
        this.pageProvider.repaint();
      }
    }
  }
  
  /**
   * Acts only while the settings flag is set: it refreshes the voicers and clears the flag.
   */
  public void stopSpeaking()
  {
    if ((this.speaker != null) && (this.speaker.isSettingsOpened()))
    {
      this.speaker.refreshVoicers();
      this.speaker.setSettingsOpened(false);
    }
  }
  
  public void suspendSpeaking()
  {
    if (this.speaker != null) {
      this.speaker.pause();
    }
  }
  
  /**
   * initSpeaker must have run, since speaker has no null check here. The first call only
   * initializes the speaker, and speaking then starts from onReady.
   */
  public void toggleSpeak()
  {
    if (!this.speaker.isInitialized())
    {
      this.speaker.init();
      return;
    }
    speakCurrentPage();
  }
}
