/*
 * Rebuilds BookListItem objects from a Parcel for the CREATOR field: the raw interface methods
 * forward to typed helpers, which call the Parcel constructor or allocate a typed array.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

 final class BookListItemCreator implements Parcelable.Creator {
	BookListItemCreator(){
		
	}
    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }
    
    @Override
    public Object[] newArray(int size) {
        return newItemArray( size);
    }
    
    public BookListItem[] newItemArray(int size){
    	return new BookListItem[size];
    }
    
    public BookListItem createItem(Parcel in){
    	return new BookListItem(in);
    }
    
}
