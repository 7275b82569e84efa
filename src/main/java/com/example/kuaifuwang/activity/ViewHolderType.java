/*
 * Holds one list row's CheckBox and TextView references, cb and tv.
 */
package com.example.kuaifuwang.activity;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolderType {
	CheckBox cb;
	TextView tv;
}
