/*
 * Holds one list row's CheckBox reference in the field button.
 */
package com.example.kuaifuwang.activity;

import android.widget.CheckBox;

public class ViewHolder {
	CheckBox button;
}
