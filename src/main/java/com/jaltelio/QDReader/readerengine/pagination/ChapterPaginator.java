/*
 * Splits one chapter into screen pages of positioned text and block elements. parseChapter runs
 * first: it tags every paragraph break with an inline [PARA:id|S:start|E:end] marker, rewrites
 * image markers into [[[...]]] card tags, and appends author, red-packet and comment sections as
 * lines carrying bracketed tags. layoutPages encodes that content to bytes, and paginateText reads
 * it one line at a time. Each line becomes wrapped body text, an image card, an avatar header, a
 * red-packet row or a comment-count row, each with its own style number and vertical advance.
 * paginateText reads the paragraphs list and chapterData filled by parseChapter, so paragraph ids
 * and comment counts resolve only after parseChapter has run. computeDecorationRects then derives
 * the background frames for each finished page.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.AuthorInfo;
import com.jaltelio.QDReader.component.entity.BookReview;
import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ParagraphComment;
import com.jaltelio.QDReader.component.entity.RedEnvelopePassword;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.span.AvatarSpan;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageExtra;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;
import com.jaltelio.QDReader.readerengine.entity.qd.PageRange;
import com.jaltelio.QDReader.readerengine.entity.qd.PageSelection;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.util.TextCleaner;
import com.jaltelio.QDReader.readerengine.util.VolumePageRenderer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Builds on BaseTextLayout and uses its settings, charset, dpToPx and layoutLine members for
 * measuring, encoding and positioning.
 */
public class ChapterPaginator extends BaseTextLayout {
   /**
    * Set by parseChapter from the page filter. findCommentOffset reads it to give each body line
    * the comment count of its paragraph.
    */
   private ChapterComments chapterData;
   /**
    * Rebuilt by markParagraphs on every parseChapter call, with one item per paragraph of the
    * chapter text. parseChapter copies the containsSelf flags from chapterData into it, and
    * findParagraphAt looks items up here by id.
    */
   private List<ParagraphItem>                 paragraphs = new ArrayList<ParagraphItem>(); //当前章节段落列表
   /**
    * Used only to look up the ChapterListManager instance in layoutPages.
    */
   private long                                bookId;
   private VolumePageRenderer                  renderer;

   public ChapterPaginator( int width, int height, long bookId )
   {
      super(width, height);
      this.bookId = bookId;
      // Created after super() so that it can receive the settings object the base constructor
      // prepares.
      this.renderer = new VolumePageRenderer(settings);
      if (Boolean.FALSE){
         System.out.println(Predicate.class);
      }
   }

   /**
    * Returns null when content is null. If anything throws, the exception is logged and whatever
    * was built is returned: null if paginateText failed, or the content pages without a volume
    * page if the later steps failed. pageSize is the value checked by isChapterUpdated and is
    * passed to paginateText as each page's timestamp.
    */
   @Override
   public Vector<RichPage> layoutPages( ChapterContent content, long pageSize, final String header )
   {
      Vector<RichPage> pages = null;
      if (content != null){
         try{
            ChapterListManager manager = ChapterListManager.getInstance(bookId, true);
            boolean updated = manager.isChapterUpdated(pageSize);
            pages = paginateText(content.toString(), pageSize, header, updated);
            VolumeInfo info = manager.getBookInfo();
            final int pageSwitch = QDReaderUserSetting.getInstance().getPageSwitch();
            // A volume intro page is added only for an updated chapter with book info and a
            // page-switch setting other than 6.
            if(renderer != null && updated && info != null && pageSwitch != 6){
               boolean land = QDReaderUserSetting.getInstance().getScreenOrientation() == 1;
               ChapterContent ct = renderer.buildChapterContent(info.volumeDescription, info.volumeName);
               // The three layout values are 50 dp plus an orientation-dependent pair: 154 and 33
               // dp in landscape, 123 and 20 dp otherwise.
               RichPage p = renderer.createVolumePage(ct.toString(), info.volumeName, dpToPx(50), land ? dpToPx(154) : dpToPx(123), land ? dpToPx(33) : dpToPx(20));
               // The volume page is full-screen only when the volume description has
               // non-whitespace text.
               p.setFullScreen(!TextUtils.isEmpty(info.volumeDescription.trim()));
               p.setPageType(QDRichPageType.PAGE_TYPE_VOLUME);
               p.setLabel(TextUtils.isEmpty(info.bookName) ? "" : info.bookName);
               p.setSubtitle(TextUtils.isEmpty(info.authorName) ? "" : info.authorName);
               // Inserted at index 0, which paginateText leaves free by numbering content sections
               // from 1 when updated is true.
               pages.add(0, p);
            }
         } catch (Exception e){
            Logger.exception(e);
         }
      }
      return pages;
   }

   /**
    * The outer loop builds one RichPage per pass until the byte cursor reaches the end. The inner
    * loop reads one newline-terminated line, then either places a block element or wraps the text
    * into body lines. A line that does not fit rewinds byteOffset so that the next page re-reads
    * it. The area flags inAuthorNote, inActivity, inCommentAuthor, inRedPacket and inCommentCount
    * outlive single lines and pages. Lines after a tagged line therefore keep that block's paint
    * and style until another tag changes the flags.
    */
   private Vector<RichPage> paginateText( String content, long timestamp, String chapterName, boolean updated ) throws UnsupportedEncodingException
   {

      //1.分页基本配置
      byte[] bytes = content.getBytes(charset);
      // All offsets below count bytes of the content encoded in the inherited charset, not
      // characters.
      int bytesCount = bytes.length;       //文本的总字节数
      float h = settings.getHeaderHeight(); //标题栏高度
      float b = settings.getBottomHeight();
      int g = settings.getTitleGap();
      int width = settings.getContentWidth();     //内容区域宽度
      int height = settings.getScreenHeight();   //屏幕高度
      // The limit caps the number of elements per page, including images and block rows, not only
      // text lines.
      int limit = settings.getLineCount();       //每页最大行数
      float lineGap = settings.getLineHeight();  //内容行间距
      // Multiplies lineGap for the first visual line that follows a finished source line, which
      // gives the gap between paragraphs.
      float spacing = settings.getParaFactor();

      //2.开始分页
      Vector<RichPage> pages = new Vector<RichPage>();
      // A running character offset over the whole chapter, written as the start and end offsets of
      // each element. It advances by the length of the tag-stripped text that is placed; line
      // breaks are not counted.
      int chatStart = 0;                  //字符游标
      int pageIndex = 0;
      int inAuthorNote = 0;               //作者有话说区域
      // Numbers the author and comment avatar headers in order across the chapter. Only the header
      // numbered 1 gets the strikethrough flag.
      int pageNumber = 0;                 //作者及评论头像序号
      int inCommentCount = 0;             //本章说数量区域
      int inCommentAuthor = 0;            //本章说评论区域
      int inRedPacket = 0;                //口令红包区域
      int inActivity = 0;                 //活动标签区域
      int paragraphId = 0;
      // Unlike top, which restarts on each page, start keeps accumulating across pages and is
      // stored on every element through setScale.
      float start = h;                    //累计Y坐标
      // Sums the encoded bytes of placed body text only; tags, line breaks and skipped single
      // spaces do not advance it.
      int byteIndex = 0;
      int byteOffset = 0;                 //字节游标(文本偏移量)
      // The leftover text of a split line, up to its first sentence punctuation. It becomes the
      // next page's remark and is trimmed from that page's first selection range.
      String nextRemarkString = "";
      // True when the previous wrapped piece finished its source line. The next piece then gets
      // paragraph spacing and the highlighted flag.
      boolean enterLine = false;

      while (byteOffset < bytesCount){

         RichPage page = new RichPage();
         page.setChapterName(chapterName);
         page.setTimestamp(timestamp);
         // When a volume page will be inserted at index 0, content sections start at 1.
         page.setSectionIndex(updated ? (pageIndex + 1) : pageIndex);
         // setPageIndex receives the character offset where this page starts, and setLineCount
         // receives the byte offset.
         page.setPageIndex(chatStart);
         page.setLineCount(byteOffset);
         page.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
         page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
         page.setRemark(nextRemarkString);
         page.setLandscape(updated);
         nextRemarkString = "";
         float tempIndex = g;
         int lineNum = 0;              //当前页元素数
         int paraNum = 0;              //当前页文本行数
         // One range per source line. Each range holds the element indexes that line produced and
         // a tag-free label, which is later split into selectable phrases.
         ArrayList<PageRange> temps = new ArrayList<PageRange>(); //当前分页单元
         boolean isFull = false;             //当前页是否排满
         // The Y position within this page, starting below the header.
         float top = h;                      //当前页Y坐标

         // The inner loop stops at the end of the data, at the element limit, or once a block or
         // line has marked the page full.
         while (byteOffset < bytesCount && page.getElements().size() < limit && !isFull){ //循环读取每一行
            //1.读取当前行文本内容
            byte[] lineBytes = readLineBytes(bytes, byteOffset, "");
            // readLineBytes returns the line including its trailing newline bytes, capped at 2000
            // bytes, so one very long paragraph arrives as several reads.
            String line = new String(lineBytes, charset);
            int lineByteSize = lineBytes.length;
            // The cursor advances before layout. Any branch that finds no room subtracts
            // lineByteSize again so that the whole line is re-read on the next page.
            byteOffset += lineByteSize;

            String lineBreak;
            // The break type is remembered so its encoded length can be compared with the line
            // length when a split line is rewound.
            if (line.contains("\r\n")){
               line = line.replaceAll("\r\n", "");
               lineBreak = "\r\n";
            } else if (line.contains("\n")){
               line = line.replaceAll("\n", "");
               lineBreak = "\n";
            } else lineBreak = "";  //只有一个"\r"或内容读取完毕

            // The paragraph is resolved before its marker is stripped. A marker yields its own id;
            // a line without one gets the paragraph after the previous id, and that id carries
            // over to the next line.
            ParagraphItem item = findParagraphAt(line, paragraphId);
            paragraphId = (item != null ? item.getParagraphId() : paragraphId);

            // The marker is removed so it is neither measured nor shown. byteCount is taken after
            // removal, so lineByteSize minus byteCount is the bytes of the marker and line break.
            line = line.replaceAll("\\[PARA:(\\d+)\\|S:(\\d+)\\|E:(\\d+)\\]", "");
            int byteCount = line.getBytes(charset).length;
            PageRange temp = new PageRange();
            // The label drops the avatar, comment-count and red-packet tags but keeps any activity
            // or card tag text.
            temp.setLabel(line.replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "")
                    .replaceAll("\\[auhtorCommentImgTag=([\\s\\S]+?)\\]", "")
                    .replaceAll("\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]", "")
                    .replaceAll("\\[chapterCommentCountTag=([\\s\\S]+?)\\]", "")
                    .replaceAll("\\[passwordRedPacketTag=([\\s\\S]+?)\\]", ""));
            // The index of the first element this line will add to the page.
            temp.setStart(lineNum);
            temp.setSelected(true);
            int lineLength = line.length();
            // True only for the very first line of the whole content when it is non-empty. That
            // line uses the bold paint and title spacing. For it, byteOffset minus lineByteSize is
            // 0.
            boolean isParagraphStart = (byteOffset - lineByteSize == 0 && lineLength != 0); //全文首行
            int charIndex = 0;

            String rest;
            int remain;
            // Card tags come from normalizeText in the form CP|W:240|H:320|A:L|U:path. After
            // splitting on the bar, infos[1] is "W:240", and substring(2) gives 240. infos[2]
            // gives the height and infos[4] the source.
            String str = extractCardTag(line);
            if (!TextUtils.isEmpty(str)){ //处理图片卡片信息
               String[] infos = str.split("\\|");
               if (infos != null){
                  int cardWidth = 0;
                  try {
                     // A missing or non-numeric size leaves 0, which layoutImage treats as an
                     // unknown size and lays out with its defaults.
                     cardWidth = Integer.valueOf(infos[1].substring(2));
                  } catch (Exception e){}
                  int cardHeight = 0;
                  try {
                     cardHeight = Integer.valueOf(infos[2].substring(2));
                  } catch (Exception e){}
                  try {
                     String source = infos[4].substring(2);
                     if (!TextUtils.isEmpty(source)){
                        PageElement anno = new PageElement();
                        int imageHeight = layoutImage(anno, source, cardWidth, cardHeight, top, pageIndex);
                        // The image needs the remaining height below top, less the bottom area and
                        // one line gap. For example, with a height of 1920, b of 100, top of 1500
                        // and lineGap of 60, 260 pixels remain. A 320-pixel image then rewinds the
                        // line and ends this page.
                        if (height - b - top - lineGap < imageHeight){
                           byteOffset -= lineByteSize;
                           isFull = true;
                        } else {
                           // Adds an extra 10 dp above the image when nothing text-like has been
                           // placed on the page yet.
                           if (paraNum == 0){
                              top += dpToPx(10);
                              start += dpToPx(10);
                           }
                           top += lineGap;
                           start += lineGap;
                           anno.setStartOffset(chatStart);
                           // The character cursor advances by the full line length, including the
                           // tag text.
                           chatStart += line.length();
                           anno.setEndOffset(chatStart);
                           anno.setText("[图片]");
                           anno.setStyle(2);
                           anno.setLineSpacing(top);
                           anno.setScale(start);
                           layoutLine(anno);//坐标会被设置
                           page.addElement(anno);
                           // The element is anchored at top first, then both Y counters move past
                           // the image's display height.
                           top += (float)imageHeight;
                           start += (float)imageHeight;
                           paraNum++;
                           lineNum++;
                        }
                     }
                  } catch (Exception ex){
                     Logger.exception(ex);
                  }
               }
               // A card line has nothing left to wrap, whether it was placed or rewound, so the
               // wrap loop below is skipped.
               remain = 0;
               rest = "";
            } else {
               remain = lineLength;
               rest = line;
            }

            if (extractActivityTag(line) != null){
               // An activity line clears the other area flags, and its tag is stripped. The
               // remaining text is wrapped below with the hint paint and style 7.
               inActivity = 1;
               rest = line.replaceAll("\\[chapterActivityTag=([\\s\\S]+?)\\]", "");
               lineLength = rest.length();
               inCommentAuthor = 0;
               inRedPacket = 0;
               inAuthorNote = 0;
               inCommentCount = 0;
               line = rest;
            }

            if (extractCommentCountTag(line) != null){
               // A count tag switches to the count area. The row itself is placed by the block
               // further down.
               inCommentCount = 1;
               inActivity = 0;
               inCommentAuthor = 0;
               inAuthorNote = 0;
               inRedPacket = 0;
            }

            String commentAuthorImage = extractCommentAuthorImage(line);
            if (commentAuthorImage != null){
               // A comment avatar starts the comment area. The flag for the count area is not
               // cleared here.
               inCommentAuthor = 1;
               inActivity = 0;
               inAuthorNote = 0;
               inRedPacket = 0;
            }

            String redPacket = extractPasswordRedPacket(line);
            if (redPacket != null){
               // The tag line starts the red-packet area. The password lines that follow stay in
               // it, each becoming one row, until another tag resets the flag.
               inRedPacket = 1;
               inActivity = 0;
               inAuthorNote = 0;
            }

            String authorImage = extractAuthorImage(line);
            // The whole avatar line becomes one style-3 header element. Lines that follow use the
            // author-note paint and style until another tag changes the area.
            if (authorImage != null){ //处理作者头像
               temp.setSelected(false);  //非选择区域
               // The wrap width switches here and keeps this value for all later lines of the
               // chapter.
               width = settings.getAvailableWidth();
               float headerHeight = (int)(settings.getBottomBarHeight() + settings.getTitleHeight(true));  //间隔
               // Needs room for the header gap plus two title heights; otherwise the line is
               // rewound to the next page.
               if (height - b - top < settings.getTitleHeight(false) * 2.0F + headerHeight){ //空间不足时换页
                  isFull = true;
                  byteOffset -= lineByteSize;
               } else {
                  top += headerHeight;
                  start += headerHeight;
                  PageElement e = new PageElement();
                  e.setText(line);
                  e.setStyle(3);
                  e.setStartOffset(chatStart);
                  chatStart += line.length();
                  e.setEndOffset(chatStart);
                  e.setLineSpacing(top);
                  e.setScale(start);
                  e.setUnderlined(true);
                  // Counts this header among the avatar headers. Body lines placed while in the
                  // author or comment area carry this number.
                  pageNumber++;
                  e.setPageNumber(pageNumber);
                  if(pageNumber == 1) e.setStrikethrough(true);
                  PageExtra extra = new PageExtra();
                  extra.setText(authorImage);
                  // The extra holds the avatar address from the tag and a 24 dp size.
                  extra.setCount((int)dpToPx(24));
                  e.setExtra(extra);
                  this.layoutLine(e);
                  page.addElement(e);
                  lineNum++;
               }
               rest = "";
               // The area flag is set even when the page was full, so the re-read on the next page
               // starts in the same state.
               inAuthorNote = 1;
               remain = 0;
            }

            // Every line in the red-packet area becomes one style-6 row. The band adds an extra
            // row gap only on the tag line. For example, with a rowGap of 20 and an itemHeight of
            // 80, the tag line needs 140 pixels free and a password line needs 120.
            if (inRedPacket != 0){ //处理口令红包
               temp.setSelected(false);
               width = settings.getTextRightLimit();
               float space = height - b - top;
               float rowGap = settings.getRowGap();
               float itemBand = settings.getItemHeight() + rowGap;
               float band = (redPacket != null ? settings.getRowGap() : 0.0f) + itemBand;
               if (space < settings.getRowGap() + band){ //空间不足时换页
                  isFull = true;
                  byteOffset -= lineByteSize;
               } else {
                  top += band;
                  start += band;
                  PageElement cardEle = new PageElement();
                  cardEle.setText(line);
                  cardEle.setStyle(6);
                  cardEle.setStartOffset(chatStart);
                  chatStart += line.length();
                  cardEle.setEndOffset(chatStart);
                  cardEle.setLineSpacing(top);
                  cardEle.setScale(start);
                  // Marks the tag row, where computeDecorationRects starts the red-packet list
                  // frame.
                  if(redPacket != null) cardEle.setEnabled(true);
                  // Takes the element just before this row, looking back to the previous page when
                  // this page is still empty.
                  PageElement cfe = page.getLastElement();
                  if (cfe == null){
                     RichPage fp = pages.lastElement();
                     if (fp != null) cfe = fp.getLastElement();
                  }
                  // An author header right before the list is marked italic and visible. The outer
                  // frame then closes there without a separator line.
                  if (cfe != null && cfe.getStyle() == 3){
                     cfe.setItalic(true);
                     cfe.setVisible(true);
                  }
                  this.layoutLine(cardEle);
                  page.addElement(cardEle);
                  lineNum++;
               }
               rest = "";
               remain = 0;
            }

            if (commentAuthorImage != null){ //处理评论头像
               temp.setSelected(false);
               width = settings.getAvailableWidth();
               float space = height - b - top;
               // The gap above the first avatar of the chapter uses the bottom-bar height; later
               // avatars use the row gap. The sum is truncated to int.
               float headerHeight = (int)(pageNumber == 0 ? settings.getBottomBarHeight() : settings.getRowGap()) + settings.getTitleHeight(true);
               if (space < settings.getTitleHeight(false) * 2.0F + headerHeight){ //空间不足时换页
                  isFull = true;
                  byteOffset -= lineByteSize;
               } else {
                  top += headerHeight;
                  start += headerHeight;
                  PageElement e = new PageElement();
                  e.setText(line);
                  e.setStyle(4);
                  e.setStartOffset(chatStart);
                  chatStart += line.length();
                  e.setEndOffset(chatStart);
                  e.setLineSpacing(top);
                  e.setScale(start);
                  e.setUnderlined(true);
                  pageNumber++;
                  e.setPageNumber(pageNumber);
                  if(pageNumber == 1) e.setStrikethrough(true);
                  PageElement cfe = page.getLastElement();
                  if (cfe == null){
                     RichPage fp = pages.lastElement();
                     if (fp != null) cfe = fp.getLastElement();
                  }
                  // Author, comment and activity elements before a new comment avatar are marked
                  // italic without visible, so computeDecorationRects draws a separator under
                  // them. A red-packet row gets locked instead, which closes the list frame.
                  if (cfe != null){
                     if (cfe.getStyle() == 3){
                        cfe.setItalic(true);
                     } else if (cfe.getStyle() == 4){
                        cfe.setItalic(true);
                     } else if (cfe.getStyle() == 7){
                        cfe.setItalic(true);
                     } else if (cfe.getStyle() == 6){
                        cfe.setLocked(true);
                     }
                  }
                  PageExtra extra = new PageExtra();
                  extra.setText(commentAuthorImage);
                  extra.setCount((int)dpToPx(24));
                  e.setExtra(extra);
                  this.layoutLine(e);
                  page.addElement(e);
                  lineNum++;
               }
               rest = "";
               remain = 0;
            }

            if (inCommentCount != 0){ //处理本章说数量
               temp.setSelected(false);
               width = settings.getAvailableWidth();
               // The count row needs its own height plus one more row gap free below top.
               float headerHeight = settings.getRowGap() + settings.getTitleHeight(false);
               if (height - b - top < settings.getRowGap() + headerHeight){ //空间不足时换页
                  isFull = true;
                  byteOffset -= lineByteSize;
               } else {
                  top += headerHeight;
                  start += headerHeight;
                  PageElement e = new PageElement();
                  e.setText(line);
                  e.setStyle(5);
                  e.setStartOffset(chatStart);
                  chatStart += line.length();
                  e.setEndOffset(chatStart);
                  e.setLineSpacing(top);
                  e.setScale(start);
                  PageElement cfe = page.getLastElement();
                  if (cfe == null){
                     RichPage fp = pages.lastElement();
                     if (fp != null) cfe = fp.getLastElement();
                  }
                  // Unlike the avatar case, each flag here is paired with visible. The frame or
                  // list closes at that element without a separator, since the count row ends the
                  // section.
                  if (cfe != null){
                     if (cfe.getStyle() == 3){
                        cfe.setItalic(true);
                        cfe.setVisible(true);
                     } else if (cfe.getStyle() == 4){
                        cfe.setItalic(true);
                        cfe.setVisible(true);
                     } else if (cfe.getStyle() == 7){
                        cfe.setItalic(true);
                        cfe.setVisible(true);
                     } else if (cfe.getStyle() == 6){
                        cfe.setLocked(true);
                        cfe.setVisible(true);
                     }
                  }
                  this.layoutLine(e);
                  page.addElement(e);
                  lineNum++;
               }
               remain = 0;
               rest = "";
            }

            // Each pass cuts one visual line from rest, starting at charIndex in line. For
            // example, a 30-character line where 12 characters fit gives end indexes 12, 24 and
            // 30. remain goes from 18 to 6 to 0.
            while (remain > 0){
               Paint paint;
               // The bold paint wins for the title line. Author, activity and comment areas use
               // the hint paint, and everything else uses the body paint.
               if (isParagraphStart){
                  paint = settings.getBoldPaint(); //段首字体
               } else if (inAuthorNote != 0){
                  paint = settings.getHintPaint();
               } else if (inActivity != 0){
                  paint = settings.getHintPaint();
               } else if (inCommentAuthor != 0){
                  paint = settings.getHintPaint(); //评论标题栏字体
               } else {
                  paint = settings.getBodyPaint();
               }
               // breakText returns how many leading characters of rest fit in the current wrap
               // width.
               int benchmark = paint.breakText(rest, true, width, null);
               if (remain <= 0) break;
               // Cuts one line's worth when more remains than fits; otherwise takes the line to
               // its end.
               int readSize = (remain > benchmark ? charIndex + benchmark : lineLength);
               String text = line.substring(charIndex, readSize);

               //当截取文本宽度大于可用宽度时，减少字符个数，保证能显示完整.
               float wd = ToastHelper.measureTextWidth(paint, text);
               // If the measured width still exceeds the limit, trailing character widths are
               // removed one by one until it fits, and readSize shrinks by the same count.
               if (wd > width){
                  float[] widths = new float[text.length()];
                  for (int count = paint.getTextWidths(text, widths) - 1; count >= 0 && !(wd < width); count--){
                     wd -= widths[count];
                     readSize--;
                  }
                  text = line.substring(charIndex, readSize);
               }

               boolean removed;
               // A lone space or empty piece places nothing and only carries the finished-line
               // state forward.
               if (!text.equals(" ") && !TextUtils.isEmpty(text)){
                  if (paraNum > 0 || pageIndex > 0){
                     PageElement tmp = null;
                     String word = text.substring(0, 1);
                     //行首标点并入上一行
                     if ("，。？！、；：”)>".contains(word) && inAuthorNote == 0 && inCommentAuthor == 0){
                        // A piece starting with closing punctuation moves its first character onto
                        // the last element. That is the previous page's last element when this
                        // page has no text yet, otherwise this page's. This does not apply in the
                        // author or comment areas. The receiving element's end offset grows by
                        // one.
                        RichPage previous;
                        if (pageIndex > 0 && paraNum == 0){
                           previous = pages.get(pageIndex - 1);
                           int w = previous.getElements().size();
                           tmp = previous.getElements().get(w - 1);
                        } else {
                           int w = page.getElements().size();
                           tmp = page.getElements().get(w - 1);
                           previous = null;
                        }
                        String prevText = tmp.getText();
                        tmp.setText(prevText + word);
                        int endOffset = tmp.getEndOffset() + 1;
                        tmp.setEndOffset(endOffset);
                        if (previous != null){
                           // The previous page's end offset and this page's start offset both move
                           // one character to cover the punctuation.
                           previous.setChapterIndex(endOffset);
                           page.setPageIndex(endOffset);
                        }
                        chatStart++;
                        this.layoutLine(tmp);
                        // After dropping the punctuation, one more character is pulled from the
                        // line when available, so the piece keeps its measured length.
                        text = text.substring(1);
                        if (!TextUtils.isEmpty(text)){
                           int next = readSize + 1;
                           if (next - 1 < line.length()){           //check index valid
                              text = text + line.substring(next - 1, next);
                              readSize = next;
                           }
                           rest = line.substring(charIndex + 1);
                        } else {
                           rest = "";
                        }
                     }
                     //行尾开括号移到下一行
                     if (text.length() > 1 && "“【[{（(《<".contains(text.substring(text.length() - 1)) && paraNum < limit - 1){
                        // A trailing opening bracket or quote is left for the next line, except
                        // when this is the last row the page allows.
                        text = text.substring(0, text.length() - 1);
                        readSize--;
                     }
                     if (tmp != null){
                        // The element that took the punctuation is marked hidden when nothing is
                        // left of this piece.
                        tmp.setHidden(text.length() == 0);
                     }
                  }
                  // True when this piece reaches the end of its source line.
                  removed = (readSize == lineLength); //是否读取了本行所有字符

                  if (isParagraphStart){
                     if (paraNum == 0){
                        // The title line sets top absolutely, from the title bar height plus the
                        // bold font height, instead of adding to it.
                        top = settings.getTitleBarHeight() + ToastHelper.getFontHeight(settings.getBoldPaint());
                        start = ToastHelper.getFontHeight(settings.getBoldPaint()) + start;
                     } else {
                        float step = lineGap * settings.getBoldScale();
                        top += step;
                        start = step + start;
                     }
                  } else if (inAuthorNote != 0){
                     top = settings.getTitleHeight(false) + top;
                     start = settings.getTitleHeight(false) + start;
                  } else if (inCommentAuthor != 0){
                     top = settings.getTitleHeight(false) + top;
                     start = settings.getTitleHeight(false) + start;
                  } else if (inActivity != 0){
                     top = settings.getTitleHeight(false) + top;
                     start = settings.getTitleHeight(false) + start;
                  } else if (inRedPacket != 0){
                     top = settings.getItemHeight() + top;
                     start = settings.getItemHeight() + start;
                  } else {
                     // The first body line on a page advances by the font height. Later lines
                     // advance by lineGap, or by lineGap times spacing after a finished line; with
                     // a lineGap of 50 and spacing of 1.5, that is 75.
                     top = paraNum == 0 ? top + ToastHelper.getFontHeight(settings.getBodyPaint())
                             : top + (enterLine ? lineGap * spacing : lineGap);
                     start = (enterLine ? lineGap * spacing : lineGap) + start;
                  }

                  // The limit is the bottom area for body text and the cover height in author and
                  // comment areas. On overflow, the body step is taken back from start and the
                  // loop stops, leaving the rest of the line for the code that rewinds it.
                  if (top > settings.getScreenHeight() - (inAuthorNote == 0 && inCommentAuthor == 0 ? (int)b : settings.getCoverHeight())){ //超出屏幕时则返回进行换页
                     start -= enterLine ? lineGap * spacing : lineGap;
                     isFull = true;
                     break;
                  }

                  if (!TextUtils.isEmpty(text)){
                     PageElement mEle = new PageElement();
                     // Style numbers follow the active area: 5 count, 4 comment, 6 red packet, 3
                     // author note, 7 activity, and 1 for plain body text.
                     if (inCommentCount != 0){
                        mEle.setStyle(5);
                        temp.setSelected(false);
                     } else if (inCommentAuthor != 0){
                        mEle.setStyle(4);
                        temp.setSelected(false);
                     } else if (inRedPacket != 0){
                        mEle.setStyle(6);
                        temp.setSelected(false);
                     } else if (inAuthorNote != 0){
                        mEle.setStyle(3);
                        temp.setSelected(false);
                     } else if (inActivity != 0){
                        mEle.setStyle(7);
                        temp.setSelected(false);
                     } else mEle.setStyle(1);

                     // Text under an author or comment avatar carries that header's number.
                     if (inCommentAuthor != 0 || inAuthorNote != 0){
                        mEle.setPageNumber(pageNumber);
                     }

                     mEle.setBold(isParagraphStart);
                     mEle.setText(text);
                     mEle.setLineSpacing(top);
                     mEle.setScale(start);

                     //记录文本所在的字符偏移位置
                     mEle.setStartOffset(chatStart);
                     chatStart += text.length();
                     mEle.setEndOffset(chatStart);
                     //记录文本所在的字节偏移
                     mEle.setLineIndex(byteIndex);
                     // Each element records its byte offset among placed text bytes before the
                     // counter advances.
                     byteIndex += text.getBytes(charset).length;

                     // Highlighted marks the first piece of the title and every piece that follows
                     // a finished line.
                     mEle.setHighlighted(isParagraphStart && charIndex == 0 || enterLine);
                     // Hidden here means the piece ends its source line.
                     mEle.setHidden(removed);          //标记当前行已经读取完毕

                     // Body lines get a fresh ParagraphItem copy and their paragraph's comment
                     // count; the title line gets neither.
                     if (!isParagraphStart){
                        ParagraphItem target = null;
                        if(item != null) target = new ParagraphItem(item.getParagraphId(), item.getStartPositionIndex(), item.getEndPositionIndex(), item.isContainsSelf());
                        mEle.setZOrder(findCommentOffset(target, chapterData));
                        mEle.setAnnotation(target);
                     }

                     this.layoutLine(mEle);//计算坐标位置
                     page.addElement(mEle);
                     paraNum++;
                     lineNum++;
                  } else if (TextUtils.isEmpty(rest) && paraNum == 0){
                     top = h;
                  } else {
                     // Takes back the advance added above for a piece that placed nothing.
                     top -= lineGap;
                     start -= lineGap;
                  }
                  // After the whole title line is placed, the footer area height is added below
                  // it.
                  if (isParagraphStart && removed){
                     top += settings.getFooterAreaHeight();
                     start += settings.getFooterAreaHeight();
                  }
               } else {
                  removed = enterLine;
               }
               // remain is measured against the rest before rest is cut, so it reaches 0 when the
               // last piece fitted.
               remain = rest.length() - benchmark;
               rest = line.substring(readSize);
               // Hitting the element limit stops mid-line. The finished-line state is saved, and
               // the unplaced rest is rewound below.
               if (page.getElements().size() >= limit){
                  enterLine = removed;
                  break;
               }
               charIndex = readSize;
               enterLine = removed;
            }

            // The range covers the elements this line added. A line that added none is dropped.
            temp.setEnd(lineNum - 1);
            if (temp.getStart() <= temp.getEnd()) temps.add(temp);
            //下页开头的提示文本.
            for (int i = 0; i < rest.length(); i++){
               // Scans the unplaced rest for the first full-width comma, full stop, colon,
               // question mark or exclamation mark. Text up to and including it becomes the next
               // page's remark.
               char c = rest.charAt(i);
               if(c == '，' || c == '。' || c == '：' || c == '？' || c == '！'){
                  try {
                     nextRemarkString = rest.substring(0, i + 1);
                  } catch (Exception ex){
                     Logger.exception(ex);
                  }
                  break;
               }
            }

            if (remain > 0){
               // Rewinds past the unplaced rest plus the marker and break bytes that were
               // stripped. For example, with a 120-byte line, a 100-byte byteCount and a 30-byte
               // rest, the cursor moves back 50, and the next read returns the rest with its
               // marker and break.
               byteOffset -= rest.getBytes(charset).length + (lineByteSize - byteCount);

               int num = page.getElements().size();
               if (num > 0 && lineBytes.length > lineBreak.getBytes(charset).length){
                  // The last element records the byte offset where its line continues, but only
                  // when the line held more than its break.
                  page.getElements().get(num - 1).setColumnIndex(byteOffset);
               }

               // When the leftover starts with a non-space character, the last label loses the
               // leftover's length and gains the remark instead. This page's selection then ends
               // at the punctuation.
               if (rest.matches("^\\S+.*$") && temps.size() > 0){
                  PageRange tmp = temps.get(temps.size() - 1);
                  String label = tmp.getLabel();
                  if (!TextUtils.isEmpty(label)){
                     try {
                        if (label.length() >= rest.length())
                           tmp.setLabel(label.substring(0, label.length() - rest.length()) + nextRemarkString);
                     } catch (Exception ex){
                        Logger.exception(ex);
                     }
                  }
               }
            }
         }

         // Removes the carried remark from the front of the first label, since the previous page's
         // selection already holds it.
         this.trimLeadingText(page.getRemark(), temps);  //剪切开头字符

         // Word count receives the byte offset where this page ends, and chapter index receives
         // the character offset.
         page.setWordCount(byteOffset);
         page.setChapterIndex(chatStart);

         ArrayList<PageSelection> words = new ArrayList<PageSelection>();

         String labelPage = "";

         for (int i = 0; i < temps.size(); i++){
            PageRange temp = temps.get(i);
            labelPage = temp.getLabel();
            // Each label is split at Chinese and ASCII punctuation into phrases. Each non-blank
            // phrase becomes a selection with the range's element span and selectable flag.
            String[] labelOneArray = labelPage.split("[、，。；？！,.;?!”“……\"]");

            for (int j = 0; j < labelOneArray.length; j++){
               String item = labelOneArray[j].trim();
               PageSelection selection = new PageSelection();
               if (!TextUtils.isEmpty(item)){
                  selection.setLabel(item.trim());
                  selection.setStart(temp.getStart());
                  selection.setEnd(temp.getEnd());
                  selection.setSelected(temp.isSelected());
                  words.add(selection);
               }
            }
            // The label is cleared once its phrases have been copied.
            temp.setLabel("");
         }

         page.setSelections(words);
         // Runs after all elements are placed, because the frame flags set during layout decide
         // where boxes start and end.
         computeDecorationRects(page);
         pages.add(page);
         temps.clear();
         pageIndex++;
      }
      return pages;
   }

   /**
    * 版权信息页
    */
   @Override
   public Vector<RichPage> layoutPages( long timestamp, String chapterName )
   {
      Vector<RichPage> pages = new Vector<RichPage>();
      RichPage copyrightPage = new RichPage();
      copyrightPage.setTimestamp(timestamp);
      copyrightPage.setChapterName(chapterName);
      copyrightPage.setPageType(QDRichPageType.PAGE_TYPE_COPYRIGHT);
      pages.add(copyrightPage);
      return pages;
   }

   /**
    * Returns null when the normalized chapter text is empty or normalizing failed. Otherwise the
    * result holds, in order, the given prefix content, the chapter text, the author and red-packet
    * section, and the comment section.
    */
   @Override
   public ChapterContent parseChapter( ReviewPage page, String content )
   {
      ChapterContent result = null;
      this.chapterData = page.getFilter();
      // normalizeText rebuilds the paragraphs list, so the containsSelf flags below are applied to
      // this chapter's fresh items. Errors in that step, such as a missing filter, are swallowed.
      String chapterText = normalizeText(page.getPageTitle());
      try {
         List<ParagraphComment> datas = chapterData.getParagraphs();
         if (datas != null && datas.size() > 0){
            for (ParagraphComment comment : datas){
               for (ParagraphItem item : paragraphs){
                  // Matching is by paragraph id. The first matching item gets the flag, set only
                  // when containsSelf equals 1.
                  if (comment.getParagraphId() == item.getParagraphId()){
                     item.setContainsSelf(comment.getContainsSelf() == 1);
                     break;
                  }
               }
            }
         }
      } catch (Exception e){}
      if (!TextUtils.isEmpty(chapterText)){
         result = new ChapterContent();
         result.append(content, true); //前段内容
         result.append(chapterText, false); //当前章节的内容
         appendRedPacketSection(result, page.getOwner(), page.getExtraJson(), page.getHeaderJson());
         appendCommentSection(result, page.getReviews(), page.getPageIndex(), page);
      }
      return result;
   }

   /**
    * Returns null if any step throws. Paragraph markers are inserted first, then indents, image
    * tags and line breaks are rewritten.
    */
   private String normalizeText( String text )
   {
      String result = null;
      try{
         StringBuffer buffer = new StringBuffer();
         // Runs on the raw text, so each marker's S and E values are character positions before
         // the replacements below.
         text = markParagraphs(text, paragraphs);
         // Removes every U+E004 character and every literal "&lt;", then trims the ends.
         text = text.replaceAll("\ue004", "").replace("&lt;", "").trim();
         // Four spaces become two ideographic spaces. An [img=...] marker becomes a card tag on
         // its own line, with a default width of 240, a height of 320 and A:L.
         text = text.replace("    ", "\u3000\u3000").replaceAll("\\[img=([\\s\\S]+?)\\]",
                 "<br/>[[[CP|W:240|H:320|A:L|U:$1]]]<br/>");
         // Every triple-bracket tag, including those just created, is wrapped in line breaks
         // again.
         text = text.replaceAll("\\[\\[\\[([\\s\\S]+?)\\]\\]\\]", "<br/>[[[$1]]]<br/>");
         int end = text.lastIndexOf("\u3000\u3000");
         // Drops a trailing two-space indent left at the very end of the text.
         if (end == text.length() - 2 && end < text.length()){
            text = text.substring(0, end);
         }
         // Only CRLF pairs become <br/>; lone newlines stay as they are.
         result = buffer.append(text.replaceAll("\r\n", "<br/>")).toString();
      } catch (Exception e){
         Logger.exception(e);
      }
      return result;
   }

   /**
    * Clears and refills paragraphs, inserting a [PARA:id|S:start|E:end] marker before each line
    * break. For example, "ab\r\ncd" becomes "ab[PARA:1|S:0|E:2]\r\ncd[PARA:2|S:4|E:6]".
    */
   private String markParagraphs( String text, List<ParagraphItem> paragraphs )
   {
      paragraphs.clear();
      StringBuffer markedText = new StringBuffer();
      int textLength = text.length();      //文本长度
      int start = 0;
      int paragraphId = 0;

      for (int pos = 0; pos < textLength; pos++){
         char ch = text.charAt(pos);
         if ('\r' == ch){
            // A carriage return counts as a break only when followed by a newline and not among
            // the last two characters. In every other case it is dropped. In "ab\r\n" the newline
            // alone closes paragraph 1, with E:3.
            if (pos < textLength - 2){
               char next = text.charAt(pos + 1);
               if ('\n' == next){
                  paragraphId++;
                  markedText.append(String.format("[PARA:%d|S:%d|E:%d]", paragraphId, start, pos));
                  markedText.append(ch);
                  markedText.append(next);
                  paragraphs.add(new ParagraphItem(paragraphId, start, pos));
                  pos += 1;
                  start = pos + 1;
               }
            }
         } else if ('\n' == ch){
            paragraphId++;
            markedText.append(String.format("[PARA:%d|S:%d|E:%d]", paragraphId, start, pos));
            markedText.append(ch);
            paragraphs.add(new ParagraphItem(paragraphId, start, pos));
            start = pos + 1;
         } else markedText.append(ch);
      }
      // Text that does not end with a newline gets a final marker closing the last paragraph at
      // the text length.
      if (textLength > 0 && text.charAt(textLength - 1) != '\n'){
         paragraphId++;
         markedText.append(String.format("[PARA:%d|S:%d|E:%d]", paragraphId, start, textLength));
         paragraphs.add(new ParagraphItem(paragraphId, start, textLength));
      }
      return markedText.toString();
   }

   /**
    * singleObj supplies the avatar address, name and comment; twoObj supplies the activity title,
    * and the avatar and name when singleObj is null. With addStr false, nothing is appended when
    * both the comment and the activity title are blank. Otherwise it appends a blank line, the
    * avatar tag line, the name, a comment marker, the comment when present and the activity tag
    * with its title.
    */
   private void appendAuthorHeader( ChapterContent text, JSONObject singleObj, JSONObject twoObj, boolean addStr )
   {
      if (text == null) return;
      try{
         String headImgUrl = "", authorName = "", authorCommentCotent = "", chapterAuthorTalk = "";
         if(twoObj != null) chapterAuthorTalk = twoObj.optString("ActionTitle");
         if (singleObj != null){
            headImgUrl = singleObj.optString("HeadImageUrl");
            authorName = singleObj.optString("AuthorName");
            authorCommentCotent = singleObj.optString("AuthorComments");
         } else if (singleObj == null && twoObj != null){
            headImgUrl = twoObj.optString("HeadImageUrl");
            authorName = twoObj.optString("AuthorName");
         }
         // A literal "null" string counts as blank, like an empty or whitespace-only value.
         if (authorCommentCotent == null || TextUtils.isEmpty(authorCommentCotent.trim()) || "null".equalsIgnoreCase(authorCommentCotent)){
            if (!addStr && (chapterAuthorTalk == null || TextUtils.isEmpty(chapterAuthorTalk.trim()) || "null".equalsIgnoreCase(chapterAuthorTalk))){
               return;
            } else if (addStr){
               authorCommentCotent = "";
            } else authorCommentCotent = "";
         }
         final String imageUrl = headImgUrl;
         //预加载作者头像
         ThreadPool.getInstance(0).submit(new Runnable(){
            @Override
            public void run()
            {
               Bitmap bmp = GlideLoaderUtil.loadBitmap(imageUrl);
               if (bmp != null){
                  BitmapCache.put(imageUrl, bmp);
               }
            }
         });
         // The comment passes through the TextCleaner helpers, and then leading whitespace is
         // stripped.
         authorCommentCotent = TextCleaner.replaceFootnoteTags(TextCleaner.replaceSurrogates(authorCommentCotent,""),"").replaceAll("^\\s*", "");
         text.append("", true);
         // paginateText finds this tag through extractAuthorImage. The span is created with a 24
         // dp size.
         text.append("[authorImg=" + headImgUrl + "]", false, new AvatarSpan(headImgUrl, (int)dpToPx(24)));
         text.append(authorName, false);
         text.append("[auhtorCommentImgTag=tag]", false);
         // A blank comment still gets a line break when an activity title follows.
         if(authorCommentCotent == null || TextUtils.isEmpty(authorCommentCotent.trim()) || "null".equalsIgnoreCase(authorCommentCotent)){
            if (chapterAuthorTalk != null && !TextUtils.isEmpty(chapterAuthorTalk.trim())) text.append("", true);    //换行
         } else {
            text.append("", true);
            text.append(authorCommentCotent, true);
         }
         // The activity tag and title go on one line that paginateText wraps with the hint paint
         // and style 7.
         if (chapterAuthorTalk != null && !TextUtils.isEmpty(chapterAuthorTalk.trim())){
            text.append("[chapterActivityTag=tag]", false);
            text.append(chapterAuthorTalk.trim(), false);
            text.append("", false);
         }
      } catch (Exception e){
         Logger.exception(e);
      }
   }

   /**
    * 段评尾部信息.
    */
   private void appendCommentSection( ChapterContent text, ArrayList<BookReview> reviews, int count, ReviewPage page )
   {
      // Appends nothing unless the page is loaded and the chapter-comment setting equals 1. Each
      // review adds an avatar tag line, the user name and the content, and a final count line
      // follows.
      if (text == null) return;
      try{
         boolean isFinish = page.isLoaded();
         boolean isShowComment = QDReaderUserSetting.getInstance().getShowChapterComment() == 1;
         if (!isFinish || !isShowComment) return;
         ChapterInfo sort = page.getSort();
         // When the chapter's volume code is "100", nothing is appended.
         if (sort != null && "100".equals((sort.volumeCode))){
         } else {
            text.append("", true);
            if (reviews != null && reviews.size() > 0){
               for (int i = 0; i < reviews.size(); i++){
                  BookReview review = reviews.get(i);
                  String userImgUrl = review.getUserHeadIcon();
                  String username = review.getUserName();
                  String content = review.getContent();
                  // A review is skipped when its content is blank or "null", both before and after
                  // cleaning.
                  if (content == null || TextUtils.isEmpty(content.trim()) || "null".equalsIgnoreCase(content))
                     continue;

                  content = TextCleaner.replaceFootnoteTags(TextCleaner.replaceSurrogates(content,""),"").replaceAll("^\\s*", "");
                  if(content == null || TextUtils.isEmpty(content.trim()) || "null".equalsIgnoreCase(content)){
                     continue;
                  } else {
                     text.append("[chapterCommentAuthorImg=" + userImgUrl + "]", false, new AvatarSpan(userImgUrl, (int)dpToPx(24)));
                     text.append(username, true);
                     text.append(content, true);
                  }
               }
            }
            // The count line uses the gengduo_benzhangshuo string with the count when it is
            // positive, and the wo_you_hua_yao_shuo string otherwise.
            text.append("[chapterCommentCountTag=tag]", false);
            if (count > 0){
               text.append(AppHolder.getApplication().getResources().getString(ReaderStrings.gengduo_benzhangshuo, count), false);
            } else text.append(AppHolder.getApplication().getResources().getString(ReaderStrings.wo_you_hua_yao_shuo), false);
         }
      } catch (Exception e){
         Logger.exception(e);
      }
   }

   /**
    * 头部作者信息及红包信息.
    */
   private void appendRedPacketSection( ChapterContent text, AuthorInfo authorInfo, JSONObject zero, JSONObject one )
   {
      // Without a red-packet list, only the author header from zero and one is appended. With one,
      // the author info takes any non-empty comments from zero, and the header is always appended.
      // The password rows then follow.
      if (text == null) return;
      try{
         if (authorInfo == null || authorInfo.getPasswordHongBaoInfo() == null || authorInfo.getPasswordHongBaoInfo().getHongBaoList() == null || authorInfo.getPasswordHongBaoInfo().getHongBaoList().size() == 0){
            appendAuthorHeader(text, zero, one, false);
            return;
         }
         if (authorInfo != null){
            if(zero != null){
               String avatarChapterComment = zero.optString("AuthorComments");
               if (!TextUtils.isEmpty(avatarChapterComment)) authorInfo.setAuthorComments(avatarChapterComment);  //作者有话说
            }
            appendAuthorHeader(text, authorInfo.toJson(), one, true);
         }
         if(authorInfo.getPasswordHongBaoInfo() != null){
            ArrayList<RedEnvelopePassword> passwords = authorInfo.getPasswordHongBaoInfo().getHongBaoList();
            if (passwords != null && passwords.size() > 0){
               text.append("", true);             //换行
               // The tag line holds the kouling_hongbao and qiang strings joined by a bar, forming
               // one row.
               text.append("[passwordRedPacketTag=tag]", false);
               text.append(AppHolder.getApplication().getResources().getString(ReaderStrings.kouling_hongbao), false);
               text.append("|", false);
               text.append(AppHolder.getApplication().getResources().getString(ReaderStrings.qiang), false);
               for (int i = 0; i < passwords.size(); i++){
                  RedEnvelopePassword password = passwords.get(i);
                  String strPassword = password.getPassword();
                  if (!TextUtils.isEmpty(strPassword)){
                     text.append("", true);
                     // Bars are removed from the password so that each row keeps exactly three
                     // bar-separated fields: password, status and label.
                     strPassword = strPassword.replaceAll("\\|", "");
                     text.append(strPassword, false);
                     // Status 2 gets an empty label; any other status gets the lai_wan_le string.
                     String status = (password.getStatus() == 2 ? "" : AppHolder.getApplication().getResources().getString(ReaderStrings.lai_wan_le));
                     text.append("|", false);
                     text.append(password.getStatus() + "|", false);
                     text.append(status, false);
                  }
               }
            }
         }
      } catch (Exception e){
         Logger.exception(e);
      }
   }

   /**
    * The charset parameter is not read; the field decides how the newline is found. UTF-16
    * variants scan two bytes at a time for the encoded newline, and other charsets scan single
    * bytes for 0x0A. The result includes the newline bytes and returns an empty array when the
    * charset field is null.
    */
   private byte[] readLineBytes( byte[] bytes, int start, String charset )
   {
      byte[] result = new byte[0];
      int end = -1, size = bytes.length;
      if (bytes != null && this.charset != null){
         if (this.charset.equals("UTF-16LE")){
            for (end = start; end < size - 1;){
               byte ch = bytes[end++];
               byte ch2 = bytes[end++];
               if (ch == 0x0a && ch2 == 0x0){
                  break;
               }
            }
         } else if (this.charset.equals("UTF-16BE")){
            for (end = start; end < size - 1;){
               byte ch = bytes[end++];
               byte ch2 = bytes[end++];
               if (ch == 0x0 && ch2 == 0x0a){
                  break;
               }
            }
         } else {
            for (end = start; end < size;){
               byte ch = bytes[end++];
               if (ch == 0x0a){
                  break;
               }
            }
         }
         int count = end - start;
         int cut = 2000;
         // Lines over 2000 bytes are cut at 2000. For UTF-8, the cut steps back past continuation
         // bytes (10xxxxxx) so that no character is split. For example, if byte 2000 is a
         // continuation byte and 1999 is a lead byte, 1999 bytes are returned.
         if (count > cut && "UTF-8".equalsIgnoreCase(this.charset)){
            while (cut > 0 && (bytes[start + cut] & 0xC0) == 0x80) cut--;
         }
         byte[] tmp = new byte[(count > 2000 ? cut : count)];
         for (int i = 0; i < tmp.length; i++){
            int p = start + i;
            tmp[i] = bytes[p];
         }
         return tmp;
      }
      return result;
   }

   /**
    * Applies only when the remark starts with a non-space character. The first range label loses
    * as many leading characters as the remark has, or becomes a single space when the remark is at
    * least as long. Errors, such as an empty list, are logged.
    */
   private void trimLeadingText( String wordText, ArrayList<PageRange> itemlist )
   {
      if (!TextUtils.isEmpty(wordText) && Pattern.matches("^\\S+.*$", wordText)){
         try{
            PageRange rti = itemlist.get(0);
            if (rti != null){
               String strText = "";
               strText = rti.getLabel();
               if (!TextUtils.isEmpty(strText)){
                  if (wordText.length() < strText.length()){
                     rti.setLabel(strText.substring(wordText.length()));
                  } else rti.setLabel(" ");
               }
            }
         } catch (Exception e){
            Logger.exception(e);
         }
      }
   }

   /**
    * Returns the inside of the first [[[...]]] tag, or an empty string when there is none.
    */
   private String extractCardTag( String text )
   {
      String result = "";
      Pattern pattern = Pattern.compile("\\[\\[\\[([\\s\\S]+?)\\]\\]\\]");
      Matcher matcher = pattern.matcher(text);
      String val = null;

      while (matcher.find()){
         val = matcher.group();
         if (!TextUtils.isEmpty(val)){
            result = val.replaceAll("\\[\\[\\[([\\s\\S]+?)\\]\\]\\]", "$1");
            break;
         }
      }

      return result;
   }

   /**
    * A marker in the line produces a new item with the parsed id and range, and containsSelf is
    * copied from the list entry with the same id. Without a usable marker, the item following
    * paraId in the list is returned, so paraId 3 yields item 4. The first item is the fallback
    * when paraId is the last id or absent, and the result is null for an empty list.
    */
   private ParagraphItem findParagraphAt( String lineText, int paraId )
   {
      ParagraphItem result = null;
      int idx = 0;
      Pattern pattern = Pattern.compile("\\[PARA:(\\d+)\\|S:(\\d+)\\|E:(\\d+)\\]");
      Matcher matcher = pattern.matcher(lineText);
      if (matcher.find()){
         int paragraphId = 0;
         try {
            paragraphId = Integer.valueOf(matcher.group(1));
         } catch (Exception e){}
         int startIndex = 0;
         try {
            startIndex = Integer.valueOf(matcher.group(2));
         } catch (Exception e){}
         int endIndex = 0;
         try {
            endIndex = Integer.valueOf(matcher.group(3));
         } catch (Exception e){}
         if(paragraphId > 0) result = new ParagraphItem(paragraphId, startIndex, endIndex);
      }
      if(result == null || result.getParagraphId() == 0){
         boolean success = false;
         while (idx < paragraphs.size()){
            if (paragraphs.size() > (idx + 1) && (paragraphs.get(idx) != null) && paragraphs.get(idx).getParagraphId() == paraId){
               result = paragraphs.get(idx + 1);
               success = true;
               break;
            }
            idx++;
         }
         if(!success && paragraphs.size() > 0) result = paragraphs.get(0);
      } else {
         while (idx < paragraphs.size()){
            if (paragraphs.get(idx).getParagraphId() == result.getParagraphId()){
               result.setContainsSelf(paragraphs.get(idx).isContainsSelf());
               break;
            }
            idx++;
         }
      }

      return result;
   }

   /**
    * Fills a PageParagraph with the display size and returns the display height. Its height and
    * spacing fields receive the original width and height, start and end the display width and
    * height, width the sample scale, offset the page index, and tag the last path segment. An
    * unknown size keeps 240 by 240 and sets the flag.
    */
   private int layoutImage( PageElement element, String text, int originWidth, int originHeight, float y, int page )
   {
      //计算图片显示尺寸
      int result = 0;
      int width = 240;
      int height = 240;
      String tag = text.substring(text.lastIndexOf("/") + 1);
      PageParagraph para = new PageParagraph();
      para.setTag(tag);
      para.setText(text);
      para.setHeight(originWidth);
      para.setSpacing(originHeight);
      para.setOffset(page);
      int maxWidth = settings.getContentWidth();
      // The height limit is the content height minus a title gap at the top and at the bottom.
      int maxHeight = settings.getContentHeight() - (settings.getTitleGap() * 2);

      if(originWidth != 0 && originHeight != 0){//已知图片原始尺寸的情况
         // A wide image is scaled to the content width, then capped by height. For example, 1200
         // by 900 with limits of 1000 and 1500 gives 1000 by 750. 600 by 2000 gives 450 by 1500.
         if (originWidth > maxWidth){//原始尺寸超出限制时进行缩放
            width = maxWidth;
            height = (originHeight * maxWidth) / originWidth;
         } else {
            width = originWidth;
            height = originHeight;
         }
         if (height > maxHeight){
            width = (width * maxHeight) / height;
            height = maxHeight;
         }
      } else {
         para.setFlag(true);
      }
      para.setStart(width);
      para.setEnd(height);
      int scale = 1;
      // Halves the width and doubles the sample scale until the width fits. This changes the
      // result only when the default 240 exceeds the content width.
      while (width > maxWidth){
         //加载到内存中的图片按最小尺度进行缩放
         width = width / 2;
         scale = scale * 2;
      }
      para.setWidth(scale);
      element.setParagraph(para);
      result = height;
      return result;
   }

   /**
    * Builds one outer frame around the author, comment, activity and red-packet elements on the
    * page, with zero-height separator lines inside it. A second frame for the red-packet list is
    * inset by half of 15 dp on each side. A value of -1 marks a frame edge that has not been set.
    */
   public void computeDecorationRects( RichPage page )
   {
      ArrayList<PageElement> items = page.getElements();
      if (items != null){
         RectF rect;
         ArrayList<RectF> subRect;
         DrawStateManager manager = DrawStateManager.getInstance();
         //评论标题栏背景框.
         rect = new RectF(-1, -1, -1, -1);
         subRect = new ArrayList<RectF>();
         float left = manager.getPadding();
         float right = manager.getScreenWidth() - manager.getPadding();
         rect.left = left;
         rect.right = right;
         //红包列表框
         RectF bkRect = new RectF(-1, -1, -1, -1);
         ArrayList<RectF> bkSubRect = new ArrayList<RectF>();
         float bkLeft = manager.getPadding() + dpToPx(15) / 2;
         float bkRight = manager.getScreenWidth() - manager.getPadding() - dpToPx(15) / 2;
         bkRect.left = bkLeft;
         bkRect.right = bkRight;
         for (int i = 0; i < items.size(); i++){
            PageElement e = items.get(i);
            if (e == null) continue;
            // The page's last element also closes the frame, and no separator is added after it.
            boolean hidden = (i == items.size() - 1);
            if (e.getStyle() == 3 || e.getStyle() == 7 || e.getStyle() == 6 || e.getStyle() == 4){//作者评论边框或底部文本边框
               float y = e.getLineSpacing() + dpToPx(2);
               // The box top is 2 dp below the element's line minus the title height; the
               // purchased flag selects which title height is used.
               float top = y - manager.getTitleHeight(e.isPurchased());
               if(e.getStyle() == 6){
                  top = y - manager.getItemHeight();
                  // A red-packet row uses the item height instead. When it is the page's first
                  // element, the top moves up another one and a half row gaps.
                  if(i == 0) top -= (manager.getRowGap() + manager.getRowGap() / 2.0f);
               }
               float bottom = y + (manager.getRowGap() / 2.0f);
               // An activity element's box ends 20 dp below its line instead of half a row gap.
               if(e.getStyle() == 7) bottom = e.getLineSpacing() + dpToPx(20);
               // The frame starts at the first avatar header, or at the page's first element when
               // the block continues from the previous page.
               if ((e.isUnderlined() || i == 0) && rect.top == -1){
                  rect.top = top;
               }
               if(e.isItalic() || e.isLocked() || hidden) rect.bottom = bottom;
               // Italic or locked elements without the visible flag get a separator at their
               // bottom edge.
               if(((e.isItalic() && !e.isVisible()) || (e.isLocked() && !e.isVisible())) && !hidden) subRect.add(new RectF(left, bottom, right, bottom));
            }
            if (e.getStyle() == 6){  //红包列表边框
               float y = e.getLineSpacing() + dpToPx(2);
               float top = y - manager.getItemHeight();
               // The list frame starts one row gap above the tag row, or above the first element
               // when the list continues from the previous page.
               if ((e.isEnabled() || i == 0) && bkRect.top == -1){
                  bkRect.top = top - manager.getRowGap();
               }
               if(e.isLocked() || hidden) bkRect.bottom = y;
               // Each red-packet row that neither closes the list nor ends the page adds a
               // separator at its line.
               if(!e.isLocked() && !hidden) bkSubRect.add(new RectF(bkLeft, y, bkRight, y));
            }
         }
         page.setDefaultRect(rect);
         page.setDefaultRects(subRect);
         page.setExtraRect(bkRect);
         page.setExtraRects(bkSubRect);
      }
   }

   /**
    * 段落的评论数
    * 
    */
   private int findCommentOffset( ParagraphItem item, ChapterComments chapterComments )
   {
      // Returns the count of the first paragraph comment whose range contains the item's range,
      // and 0 when there is no item, no data or no match.
      if (item != null && chapterComments != null && chapterComments.getParagraphs() != null && chapterComments.getParagraphs().size() != 0){
         for (ParagraphComment comment : chapterComments.getParagraphs()){
            if (comment.getStartPositionIndex() <= item.getStartPositionIndex() && comment.getEndPositionIndex() >= item.getEndPositionIndex()){
               return comment.getCommentCount();
            }
         }
      }
      return 0;
   }

   /**
    * 提取作者头像地址
    * 
    */
   private String extractAuthorImage( String text )
   {
      // Returns the address inside the first author avatar tag, or null when there is none. The
      // lazy match stops at the first closing bracket.
      String val = null;
      Pattern pattern = Pattern.compile("\\[authorImg=([\\s\\S]+?)\\]");
      Matcher matcher = pattern.matcher(text);
      if (matcher.find()){ //存在作者注释内容
         val = matcher.group(1);
      }
      return val;
   }

   /**
    * 提取用户头像地址
    * 
    */
   private String extractCommentAuthorImage( String text )
   {
      // Returns the address inside the first comment avatar tag, or null when there is none.
      String val = null;
      Pattern pattern = Pattern.compile("\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]");
      Matcher matcher = pattern.matcher(text);
      if (matcher.find()){
         val = matcher.group(1);
      }
      return val;
   }

   /**
    * 提取评论数标签
    * 
    */
   private String extractCommentCountTag( String text )
   {
      // Returns the value of the first count tag, or null. paginateText uses only whether the
      // result is null.
      String val = null;
      Pattern pattern = Pattern.compile("\\[chapterCommentCountTag=([\\s\\S]+?)\\]");
      Matcher matcher = pattern.matcher(text);
      if (matcher.find()){
         val = matcher.group(1);
      }
      return val;
   }

   /**
    * 提取活动标签
    * 
    */
   private String extractActivityTag( String text )
   {
      // Returns the value of the first activity tag, or null. paginateText uses only whether the
      // result is null before stripping the tag.
      String val = null;
      Pattern pattern = Pattern.compile("\\[chapterActivityTag=([\\s\\S]+?)\\]");
      Matcher matcher = pattern.matcher(text);
      if (matcher.find()){
         val = matcher.group(1);
      }
      return val;
   }

   /**
    * 提取红包标签
    * 
    */
   private String extractPasswordRedPacket( String text )
   {
      // Returns the value of the first red-packet tag, or null. Any exception is logged and also
      // yields null.
      String val = null;
      try {
         Pattern pattern = Pattern.compile("\\[passwordRedPacketTag=([\\s\\S]+?)\\]");
         Matcher matcher = pattern.matcher(text);
         if (matcher.find()){ //抢口令
            val = matcher.group(1);
         }
      } catch (Exception e){
         Logger.exception(e);
      }
      return val;
   }

}
