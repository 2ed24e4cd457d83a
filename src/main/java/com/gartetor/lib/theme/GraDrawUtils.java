/*
 * Reads a shape XML file with jsoup and builds a GradientDrawable from it. The drawable starts as
 * a single white color, then gets the solid color, the gradient colors and the corner radius, in
 * that order. Because of this order, a gradient with two or more colors replaces the solid color.
 * Each step acts only when exactly one matching tag exists. If the file cannot be read, null is
 * returned instead of a drawable.
 */
package com.gartetor.lib.theme;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.utils.StringUtils;
import com.gartetor.lib.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GraDrawUtils {
	/**
	 * 通过xml创建Drawable对象
	 * @param xmlPath
	 */
	public static Drawable createFromXml(String xmlPath){
		// Plain white is the fallback when the file sets no usable color.
		GradientDrawable gdw  = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.WHITE});

		Document doc;
		try {
			// jsoup's lenient parser is used, so tags are found by name, and attr() returns an
			// empty string for an absent attribute.
			doc = Jsoup.parse(new File(xmlPath), "utf-8");
			setSolid(doc,gdw);
			setGradient(doc,gdw);
			setCorner(doc,gdw);
		} catch (IOException e) {
			e.printStackTrace();
			// Callers receive null on a read failure and must handle it.
			gdw=null;
		}
		
		return gdw;
	}
	/**
	 * 渐变颜色设置
	 * @param doc
	 * @param gdw
	 */
	@SuppressLint("NewApi")
	private static void setGradient(Document doc, GradientDrawable gdw) {
		Elements eles=doc.select("gradient");
		if(eles!=null){
			if(eles.size()==1){
				Element ele=eles.get(0);
				List<Integer> dataList = new ArrayList<Integer>();
				
				String stColor = ele.attr("android:startColor");
				// Only literal #-colors count; an absent attribute or a resource reference is
				// skipped.
				if(stColor.startsWith("#")){
					dataList.add(Color.parseColor(stColor));
				}
				String centerColor = ele.attr("android:centerColor");
				if(centerColor.startsWith("#")){
					dataList.add(Color.parseColor(centerColor));
				}
				
				String etColor = ele.attr("android:endColor");
				if(etColor.startsWith("#")){
					dataList.add(Color.parseColor(etColor));
				}
				// At least two colors are needed. For example, start #FF0000 and end #0000FF give
				// [red, blue], and adding a center color gives three entries. With a single color,
				// the earlier solid or white fill stays.
				if(dataList.size()>=2){
					int[] colors=new int[dataList.size()];
					for(int i=0;i<dataList.size();i++){
						colors[i]=dataList.get(i);
					}
					gdw.setColors(colors);
				}
			}
		}
	}
	private static void setSolid(Document doc, GradientDrawable gdw) {
		Elements eles=doc.select("solid");
		if(eles!=null){
			if(eles.size()==1){
				Element ele=eles.get(0);
				String coloValue=ele.attr("android:color");
				// Only a #-color is applied; a missing or resource-reference color keeps the default.
				if(coloValue.startsWith("#"))
					gdw.setColor(Color.parseColor(coloValue));
			}
		}
	}
	
	/** 设置圆角
	 * @param doc
	 * @param gdw
	 */
	private static void setCorner(Document doc, GradientDrawable gdw) {
		Elements eles=doc.select("corners");
		if(eles!=null){
			if(eles.size()==1){
				Element ele=eles.get(0);
				String radius = ele.attr("android:radius");
				// The attribute string goes through StringUtils.getNumStr, and the result is
				// converted from dip to pixels with the application context.
				gdw.setCornerRadius(SystemUtils.dip2px(GartetorApp.Context(), StringUtils.getNumStr(radius)));
			}
		}
	}
}
