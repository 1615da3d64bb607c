/*
 * Holds a chat row's cached views in two parallel sets. The plain-named fields serve messages sent
 * by the current user and the Friend fields serve received messages. ChatAdapter fills it in
 * newView and reads it in bindView.
 */
package com.velrimex.meter.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatViewHolder {
	final ChatAdapter parent;
 
	TextView messageText, senderName, sendTime, userTime, friendTime;
	ImageView messageImage, sendStatus, readFlag, messageDivider;
	RelativeLayout mainLayout ;
	RelativeLayout imageLayout;
	TextView messageTextFriend, senderNameFriend; 
	ImageView messageImageFriend, sendStatusFriend, messageDividerFriend;
	RelativeLayout mainLayoutFriend ;
	RelativeLayout imageLayoutFriend;
	TextView displayName;
	ProgressBar progressBar,progressBarFriend; 
	
	ChatViewHolder( final ChatAdapter parent) {
		this.parent = parent;
	}

}
