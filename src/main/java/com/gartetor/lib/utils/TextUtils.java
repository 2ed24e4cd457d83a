package com.gartetor.lib.utils;

import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.lib.component.UIEditView;
import com.gartetor.lib.component.UITextView;

/**
 * TextView辅助工具
 */
public class TextUtils {

	/**
	 * TextView字体加粗
	 * 
	 * @param textView
	 */
	public static void setBold(TextView textView) {
		// Fake bold changes only the paint, not the typeface.
		textView.getPaint().setFakeBoldText(true);
	}

	/**
	 * 获取HTML格式字符串
	 * 
	 * @param str
	 * @param color
	 * @return
	 */
	public static String getHtmlStr(String str, String color) {
		// str and color are concatenated without escaping, so markup in either becomes part of the
		// HTML.
		return "<font color=\"" + color + "\">" + str + "</font>";
	}

	/**
	 * 判断TextView是否为空
	 * 
	 * @param textView
	 * @return
	 */
	public static boolean isNull(TextView textView) {
		return (textView == null || textView.getText().toString().equals(""));
	}

	/**
	 * 判断EditText内容是否为空
	 * 
	 * @param editText
	 * @return
	 */
	public static boolean isNull(EditText editText) {
		return (editText == null || editText.getText().toString().equals(""));
	}

	/**
	 * 判断UITextView是否为空
	 * 
	 * @param utv
	 * @return
	 */
	public static boolean isNull(UITextView utv) {
		// Only empty content counts as null here; whitespace does not.
		return (utv == null || utv.getContent().toString().equals(""));
	}

	/**
	 * 判断UIEditText内容是否为空
	 * 
	 * @param uet
	 * @return
	 */
	public static boolean isNull(UIEditView uet) {
		return (uet == null || uet.getContent().toString().equals(""));
	}

}
