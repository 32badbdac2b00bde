/*
 * Caches a grid cell's ImageView so that LoginGridAdapter can skip findViewById on recycled cells.
 */
package com.jaltelio.QDReader.ui.activity;

import android.widget.ImageView;

public  class LoginGridViewHolder{
	/**图片*/
	public ImageView imageView ;
	final QDLoginActivity activity;

	public LoginGridViewHolder(QDLoginActivity activity) {
		this.activity = activity;
	}
	
}
