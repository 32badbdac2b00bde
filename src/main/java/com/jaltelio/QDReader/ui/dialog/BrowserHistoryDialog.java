/*
 * Shows a popup of actions for one browsing-history entry, which may be a text ("qd") or audio
 * book: open its detail page, add it to the shelf, delete it from history, or share it. The
 * constructor pulls the ShelfBookItem out of the BookShelfItem and keeps the context as the owning
 * BrowserHistoryActivity. bindData shows the dialog and fills the views from that item, and
 * clickListener sends each tap to one action. The shelf actions fetch book data over the network,
 * add the book through BookShelfManager, remove it from history and have the activity reload its
 * list. Deletion first asks for confirmation in a separate two-button dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.api.BookDetailApi;
import com.jaltelio.QDReader.component.api.BookCallback;
import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.dao.BrowserHistoryDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BrowserHistoryActivity;

import org.json.JSONObject;

public class BrowserHistoryDialog extends BaseDialog {
	private TextView bookNameText;
	private ImageView categoryImage;
	private ImageView bookCover;
	private ImageView errorBg;
	ShelfBookItem bookItem ;
	BrowserHistoryActivity activity;
	private View nightMask;
	private View nightMaskSecond;
	public BrowserHistoryDialog(Context context,BookShelfItem item) {
		super(context);
		// The cast throws ClassCastException unless the dialog is built from a
		// BrowserHistoryActivity, which later supplies reloadHistories and openBookDetail.
		this.activity = (BrowserHistoryActivity) context;
		bookItem = item.getBookItem() ;
	}
	
	@Override
	protected View createView() {
		contentView = inflater.inflate(R.layout.browser_history_dialog_view, null);
		bookNameText = (TextView) contentView.findViewById(R.id.bookNameTxt);
		errorBg= (ImageView) contentView.findViewById(R.id.error_bg);
		categoryImage= (ImageView) contentView.findViewById(R.id.categoryImage);
		bookCover= (ImageView) contentView.findViewById(R.id.bookImage);
		contentView.findViewById(R.id.book).setOnClickListener(clickListener);
		contentView.findViewById(R.id.add_bookshelf_layout).setOnClickListener(clickListener);
		contentView.findViewById(R.id.delete_layout).setOnClickListener(clickListener);
		contentView.findViewById(R.id.share_layout).setOnClickListener(clickListener); 
		nightMask = contentView.findViewById(R.id.night2);
		nightMaskSecond = contentView.findViewById(R.id.night3); 
		// Night mode value 1 shows both masks as black at alpha 182 of 255 (about 71%) over the
		// content; any other value hides them.
		if (DisplaySettings.getNightMode() == 1)
		{
			nightMask.setVisibility(View.VISIBLE);
			nightMaskSecond.setVisibility(View.VISIBLE); 
			nightMask.setBackgroundColor(Color.argb(182, 00, 00, 00)) ; 
			nightMaskSecond.setBackgroundColor(Color.argb(182, 00, 00, 00)) ;
		}
		else {  
			nightMask.setVisibility(View.GONE);   
			nightMaskSecond.setVisibility(View.GONE);   
		} 
		
		return contentView;
	}
	
	/**
	 * The dialog is shown before the fields are filled; with a null bookItem it appears with the
	 * layout's default content.
	 */
	public void bindData(){
		setTransparent( true );
		show();
		if(bookItem!=null){
			bookNameText.setText(bookItem.bookName);
			// The category id is read from the per-book setting "QDCategoryId"; a null or empty
			// value shows the error background instead of loading a category image.
			String categoryId =  BookShelfManager. getInstance().getBookSetting(bookItem.bookId, "QDCategoryId") ;
			if(TextUtils.isEmpty(categoryId)){
				errorBg.setVisibility(View.VISIBLE);
			}else{
				errorBg.setVisibility(View.GONE);
				GlideLoaderUtil.loadImage(categoryImage,Urls.getBookDetailCategoryImageUrl(categoryId));
			}
			// The book type picks the cover source and whether sharing is offered; types other
			// than "qd" and "audio" get no cover load and keep the layout's default share
			// visibility.
			if(bookItem.bookType.equalsIgnoreCase("qd")){
				GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookItem.bookId, bookCover, R.drawable.defaultcover, R.drawable.defaultcover);
				contentView.findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
			}else if(bookItem.bookType.equalsIgnoreCase("audio")){
				GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, bookItem.bookId, bookCover, R.drawable.defaultcover, R.drawable.defaultcover);
				contentView.findViewById(R.id.share_layout).setVisibility(View.GONE);
			} 
			// The detail hint shows only when the item has a linked book id greater than 0.
			contentView.findViewById(R.id.book_detail_txt).setVisibility(bookItem.linkedBookId<=0?View.GONE:View.VISIBLE);
			
		}
	}
	
	View.OnClickListener clickListener = new  View.OnClickListener(){

		@Override
		public void onClick(View v) { 
			// Delete, open and add close this dialog after starting their action, while share
			// leaves it open.
			switch (v.getId() ){
			  case R.id.delete_layout:{
				  // This only shows the confirmation dialog; deletion runs later from its confirm
				  // button, after this dialog is already dismissed.
				  confirmDelete();
				  dismiss() ;
				  break;
			  }
			  case R.id.book:{
				  openBook();
				  dismiss() ;
				  break;
			  }
			  case R.id.add_bookshelf_layout:{
				  // Entries whose type is neither "qd" nor "audio" are just dismissed without
				  // adding anything.
				  if ( "qd".equalsIgnoreCase( bookItem.bookType ) )
				       addBookToShelf( bookItem.bookId ,false);
				  else if( "audio".equalsIgnoreCase( bookItem.bookType ) )
					   addAudioToShelf( bookItem.bookId );	  
				  dismiss() ;
				  break;
			  }
			  case R.id.share_layout:{
				  shareBook();
				  break;
			  }
			}
		}
	};
	
	final void shareBook(){
		// A logged-out user is sent to login and nothing is shared.
		if(!((BaseActivity)context).isLoggedIn()){
			((BaseActivity)context).startLoginActivity();
			return ;
		}
		if(bookItem!=null ){ 
            ShareHelper.shareBook( activity, bookItem.bookId);
			  
		}
	}
	
	final void confirmDelete(){
		DialogHelper.showTwoButtonDialog(
				activity, 
				activity.getString( R.string.wenxin_tishi)  ,
				activity.getString( R.string.quedingyaoshanchu ),
				activity.getString( R.string.queding ), 
			    activity.getString( R.string.quxiao ),
			    new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						   deleteBook();
						   if (dialog != null)
						      dialog.dismiss();  
					}
				},new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						  if (dialog != null)
						      dialog.dismiss();
					}
				}
		);
		
	}
	
	final void deleteBook(){
		// All history rows for the id are removed, then the activity reloads so the entry
		// disappears from the list.
		BrowserHistoryDao.deleteByBookId( bookItem.bookId);
		QDToast.show(activity, R.string.delete_success, Toast.LENGTH_SHORT);
		activity.reloadHistories();
	}
	
	final void openBook(){
		// A "qd" book opens its own detail page; an audio book opens the detail of its linked text
		// book only when linkedBookId is above 0, and otherwise nothing opens.
		if ("qd".equalsIgnoreCase(bookItem.bookType)) {
			BookListItem item= new BookListItem(bookItem);
			activity.openBookDetail(item);
		}else if( "audio".equalsIgnoreCase( bookItem.bookType )){
			ShelfBookItem  shelfBookItem = new ShelfBookItem();
			if(shelfBookItem != null && bookItem.linkedBookId > 0){
				shelfBookItem.qdBookId = bookItem.linkedBookId;
				BookListItem item= new BookListItem(shelfBookItem.qdBookId);
				activity.openBookDetail(item);
			}
		}
	}

 JSONObject response;
    public void addBookToShelf(final long bookId,final boolean transfer){
	   // Both callers here pass transfer as false.
	   BookDetailApi.loadBookDetail(activity,bookId, !transfer,0, new BookCallback(){
		   @Override
		   public void onSuccess(JSONObject response, JSONObject extra) {
			   BrowserHistoryDialog.this.response = response;
			   // A book already on the shelf, or a null response, is skipped with no toast and no
			   // history change.
			   if(!BookShelfManager.getInstance().isOnShelf(bookId)&&response!=null){
				   BookShelfManager.getInstance().addBookFromJson(response,false);
				   // Removing the history row and reloading moves the entry out of the history
				   // list once it is on the shelf.
				   if(BrowserHistoryDao.isInHistory(bookId)){
	        		   BrowserHistoryDao.deleteByBookId(bookId);
	        	    }
	        	   QDToast.show(activity,  R.string.chenggong_jiaru_shujia,true);
	        	   activity.reloadHistories(); 
			   }
		   }
		   @Override
		   public void onError(String message) {
			   QDToast.show(activity, message, false);
		   }
	   	  
	   });
    }
	   
    public void addAudioToShelf(final long bookId){
    	// Network or server failure shows the response's error message as a short toast.
    	ChapterApi.requestAudioBook(activity, bookId, new HttpCallback(){
    		@Override
    		public void onFailure(QDHttpResp resp) {
    			QDToast.show(activity, resp.getErrorMessage(), Toast.LENGTH_SHORT) ;
    		}
    		@Override
    		public void onSuccess(QDHttpResp resp) {
    			JSONObject json = resp.getJson();
    			// Only a Result of 0 with a Data object adds the book; any other reply is ignored
    			// without feedback.
    			if(json != null && json.optInt("Result")==0){
    				JSONObject obj = json.optJSONObject("Data");
    				if(obj != null){
    					ShelfBookItem shelfBookItem = new ShelfBookItem();
    					fillAudioInfo(shelfBookItem, obj);
    					// Checks the requested id, not the "Adid" parsed into shelfBookItem.
    					if(!BookShelfManager.getInstance().isOnShelf(bookId)){
    						BookShelfManager.getInstance().addBook(shelfBookItem,false);
    						// The setting is keyed by qdBookId, which fillAudioInfo took from
    						// "Adid", and stores the linked text book id as a string.
    						BookShelfManager.getInstance().setBookSetting(shelfBookItem.qdBookId, "AudioReleId", String.valueOf(shelfBookItem.linkedBookId));
    						 if(BrowserHistoryDao.isInHistory(bookId)){
    			        		   BrowserHistoryDao.deleteByBookId(bookId);
    			        	    }
    						QDToast.show(activity, R.string.chenggong_jiaru_shujia,true);
    						activity.reloadHistories();
    					}
    				}
    			}
    		}
    	});
    }

  	 /**
  	  * Maps the chapter-detail Data object to a shelf entry. "Adid" becomes qdBookId (the shelf key), the text book
  	  * id goes to linkedBookId, status is fixed at 0, and the owner is the current user.
  	  */
  	 private void fillAudioInfo(ShelfBookItem b,JSONObject jbook){
          
         if (b != null) {
             b.qdBookId = jbook.optLong("Adid");
             b.bookName = jbook.optString("AudioName");
             b.coverPath = jbook.optString("CoverUrl");
             b.bookType = "audio";
             b.status = 0;
             b.author = jbook.optString("AuthorName");

             //此处网络返回的是文本的id，另存为书籍设置AudioReleId（见addAudioToShelf），书架重新加载时读回
             b.linkedBookId = jbook.optLong("BookId");
             b.lastChapterId = jbook.optLong("LastChapterId");
             b.lastChapterName = jbook.optString("LastChapterName");
             b.userId = QDUserManager.getInstance().getUserId(); 
         }
        
     }

}
