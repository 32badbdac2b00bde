/*
 * Reacts to the actions chosen in the edit-mode mark popup and turns each into work on the reader.
 * This work is mark-line changes through the mark line controller, numbered events through
 * sendEvent and sendEventWithArgs, and stats tracking with StatsReporter. Most handlers act on the
 * bookmark or paragraph item that the popup passes in, and several close the mark popup and the
 * other popups when they finish.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import org.json.JSONObject;

class EditModeMarkPopHandler
  implements EditModeMarkPopClickListener
{
  final ReaderView reader;

  EditModeMarkPopHandler(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onNote(Bookmark bookmark)
  {
    RichPage page = this.reader.pageController.getCurrentPage();
    if (page != null)
    {
      // An existing line on this page that overlaps the bookmark is replaced. With or without one,
      // the current line is then added as a plain mark (type 3) and the popups close.
      Bookmark found = this.reader.markLineController.findOverlappingMarkLine(this.reader.pageController.getPageIndex(), bookmark);
      if (found != null)
      {
        this.reader.markLineController.removeMarkLine(found);
        // The line is first removed from the controller and then deleted; the delete's result is
        // only logged.
        Logger.e("delete res = " + this.reader.markLineController.deleteMarkLine(found));
      }
      this.reader.addNoteMark(3, "");
      if (this.reader.markPopup != null) {
        this.reader.markPopup.dismiss();
      }
      this.reader.dismissPopups();
    }
  }
  
  @Override
  public void onReportError()
  {
    // Reporting an error is handled wholly by whatever receives event 109.
    this.reader.sendEvent(109);
  }
  
  @Override
  public void onSaveMark(Bookmark bookmark, ParagraphItem paragraphItem, boolean saveOnServer)
  {
    // When checkCommentEnabled returns false, nothing is saved, tracked or dismissed.
    if (!this.reader.checkCommentEnabled()) {
      return;
    }
    // A true flag takes the chapter comment path, which needs the setting at 1. Otherwise the
    // selection goes to the note editor (its result is stored as a note or a highlight) and the
    // popup is not closed here.
    if (saveOnServer)
    {
      // With the chapter comment setting off, a toast is shown and no event or stats are sent.
      if (QDReaderUserSetting.getInstance().getShowChapterComment() != 1)
      {
        QDToast.show(this.reader.context, this.reader.getStringRes(ReaderStrings.benzhangshuo_weidakai), false);
        return;
      }
      // Event 146 carries the paragraph item, not the bookmark. The popup is then closed only if
      // it is showing.
      this.reader.sendEventWithArgs(146, new Object[] { paragraphItem });
      dismissParaPopup();
      // The stats event qd_F145 carries the book id, the current char position and a fixed 0, and
      // it is the same on both paths.
      StatsReporter.track("qd_F145", false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(this.reader.pageController.getBookId())), new ParamEntry(20161018, String.valueOf(this.reader.pageController.getCharPosition())), new ParamEntry(20162012, String.valueOf(0)) });
      return;
    }
    StatsReporter.track("qd_F145", false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(this.reader.pageController.getBookId())), new ParamEntry(20161018, String.valueOf(this.reader.pageController.getCharPosition())), new ParamEntry(20162012, String.valueOf(0)) });
    this.reader.sendCommentItem(bookmark);
  }
  
  @Override
  public void onDeleteMark(Bookmark bookmark, ParagraphItem paragraphItem, boolean onLineDeleted)
  {
    // A true flag sends event 141 with the paragraph item, and otherwise event 145 gets the
    // bookmark. Both paths track qd_F146 with the same three parameters and leave the popups open.
    if (onLineDeleted)
    {
      this.reader.sendEventWithArgs(141, new Object[] { paragraphItem });
      StatsReporter.track("qd_F146", false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(this.reader.pageController.getBookId())), new ParamEntry(20161018, String.valueOf(this.reader.pageController.getCharPosition())), new ParamEntry(20162012, String.valueOf(0)) });
      return;
    }
    this.reader.sendEventWithArgs(145, new Object[] { bookmark });
    StatsReporter.track("qd_F146", false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(this.reader.pageController.getBookId())), new ParamEntry(20161018, String.valueOf(this.reader.pageController.getCharPosition())), new ParamEntry(20162012, String.valueOf(0)) });
  }
  
  @Override
  public void onSyncData(JSONObject jsonObject)
  {
    // The JSON object is passed on unchanged as the only argument of event 147.
    this.reader.sendEventWithArgs(147, new Object[] { jsonObject });
  }
  
  /**
   * Closes the mark popup and then the other popups, but only when the mark popup exists and is
   * showing; otherwise it does nothing.
   */
  public void dismissParaPopup()
  {
    if ((this.reader.markPopup != null) && (this.reader.markPopup.isShowing()))
    {
      this.reader.markPopup.dismiss();
      this.reader.dismissPopups();
    }
  }
  
  @Override
  public void onDelete(Bookmark bookmark)
  {
    // The mark line is deleted before any popup closes.
    this.reader.deleteMarkLine(bookmark);
    // Unlike dismissParaPopup, dismissPopups runs here even when markPopup is null or hidden.
    if (this.reader.markPopup != null) {
      this.reader.markPopup.dismiss();
    }
    this.reader.dismissPopups();
  }
  
  @Override
  public void onShare(Bookmark bookmark)
  {
    // Sharing is event 106 with the bookmark, the same event NoteClickHandler sends for a note.
    this.reader.sendEventWithArgs(106, new Object[] { bookmark });
  }
  
  @Override
  public void onEdit(Bookmark bookmark)
  {
    // Editing opens the mark comment for the bookmark, as NoteClickHandler's edit does.
    this.reader.openMarkComment(bookmark);
  }
}
