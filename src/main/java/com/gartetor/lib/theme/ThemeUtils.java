/*
 * Applies the skin named by the "app_theme" preference to windows and views; "default" means
 * nothing is changed. getConfigStyle finds the style for a resource id in the theme's
 * style/style.xml and keeps its color, drawable and #-valued items. Each item value becomes a
 * Drawable, an int color or a ColorStateList. The reflective setViewStyle then maps the item name
 * to a setter and invokes it on the target. Read, parse and reflection failures are printed and
 * that item is skipped.
 */
package com.gartetor.lib.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.Window;

import com.gartetor.lib.R;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.model.ResItem;
import com.gartetor.lib.utils.DrawableUtils;
import com.gartetor.lib.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("DefaultLocale")
public class ThemeUtils {
	/**
	 * 设置界面样式
	 * @param context
	 * @param appPrefs
	 * @param styleId 样式ID
	 */
	@SuppressLint("DefaultLocale")
	public static void setWindowStyle(Activity context,ISharedPrefs appPrefs,int styleId){

		Window window=context.getWindow();
		String curTheme = appPrefs.getString("app_theme", "default");//当前主题
		if(!curTheme.equals("default")){
			// The view argument is passed as null because getConfigStyle does not use it.
			List<ResItem> itemList = getConfigStyle(context, null, styleId, curTheme);
			Drawable drawable;
			for(ResItem resItem:itemList){
				// The ".xml" test ignores case; any other value is loaded as an image from the
				// theme folder.
				if(resItem.getResValue().toLowerCase().endsWith(".xml")){
					try {
						Drawable dw=getDrawFromXml(context,curTheme,resItem.getResValue());
						// android:windowBackground maps to setBackgroundDrawable, which Window
						// also has, so the same reflective call works on a Window.
						setViewStyle(window,resItem.getResName(), dw);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					drawable =DrawableUtils.createFromSkinPath(context, curTheme, resItem.getResValue());
					setViewStyle(window,resItem.getResName(), drawable);
				}
			}
		}
	}

	/**
	 * 设置View界面的格式与样式
	 * 
	 * @param context
	 * @param appPrefs
	 * @param view
	 * @param styleId
	 */
	@SuppressLint("DefaultLocale")
	public static void setViewStyle(Context context, ISharedPrefs appPrefs, View view, int styleId) {
		String curTheme = appPrefs.getString("app_theme", "default");//当前主题
		if (!curTheme.equals("default")) {
			List<ResItem> itemList = getConfigStyle(context, view, styleId, curTheme);
			Drawable drawable;
			for (ResItem resItem : itemList) {
				// textColor needs an int or a ColorStateList instead of a Drawable. For example,
				// "#FF0000" is parsed to an int, which is boxed to Integer and matched to
				// setTextColor(int). Note that this ".xml" test is case-sensitive, unlike the one
				// below.
				if(resItem.getResName().equals("android:textColor")){
					if (!resItem.getResValue().endsWith(".xml")) {
						setViewStyle(view, resItem.getResName(),Color.parseColor(resItem.getResValue()));
					} else {
						try {
							ColorStateList csl=getColorDrawFromXml(context,curTheme,resItem.getResValue());
							setViewStyle(view, resItem.getResName(),csl);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{
					if (resItem.getResValue().toLowerCase().endsWith(".xml")) {
						try {
							Drawable dw=getDrawFromXml(context,curTheme,resItem.getResValue());
							setViewStyle(view, resItem.getResName(), dw);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						drawable =DrawableUtils.createFromSkinPath(context, curTheme, resItem.getResValue());
						setViewStyle(view, resItem.getResName(), drawable);
					}
				}
			}
		}
	}


	/**
	 * 将一段xml转化为Drawable对象
	 * 
	 * @return
	 * @throws IOException
	 */
	private static Drawable getDrawFromXml(Context context,String themePkgName, String xmlPath) throws IOException {
		// Theme files live under the app theme path, in a folder named by the theme, for example
		// <themePath>/blue/drawable/bg.xml; "/" in the value is swapped for the platform
		// separator.
		File file=new File(SystemUtils.getAppThemePath(context)+File.separator+themePkgName+File.separator+xmlPath.replace("/", File.separator));
		Document doc = Jsoup.parse(file, "UTF-8");
		Elements eles= doc.select("item");

		Drawable drawable;
		// A file with no <item> that mentions "shape" is built as a gradient shape. Every other
		// file, including one with no items and no shape, becomes a StateListDrawable.
		if(eles.size()==0&&doc.html().indexOf("shape")!=-1){//将渐变颜色添加到背景中
			drawable=GraDrawUtils.createFromXml(file.getAbsolutePath());
		}else{
			StateListDrawable stateListDrawable=new StateListDrawable();
			drawable=stateListDrawable;
			Drawable dw;
			String value;String xml;
			for(Element element:eles){
				// The drawable is reset for each item so an item without one does not inherit the
				// previous item's.
				dw=null;
				List<Integer> stateList = new ArrayList<Integer>();
				Attributes atts=element.attributes();
				for(Attribute attr:atts){
					if(attr.getKey().equals("android:drawable")){//drawable或者color
						value=attr.getValue();
						if(value.toLowerCase().endsWith("png")){
							dw=DrawableUtils.createFromSkinPath(context, themePkgName, value);
						}else if(value.toLowerCase().endsWith("xml")){
							xml=SystemUtils.getAppThemePath(context)+File.separator+themePkgName+File.separator+value.replace("/", File.separator);
							dw=GraDrawUtils.createFromXml(xml);
						}
					}else if(attr.getKey().equals("android:color")){
						dw=new ColorDrawable(Color.parseColor(attr.getValue()));
					}else if(attr.getKey().indexOf("android:state")!=-1&&attr.getValue().toLowerCase().equals("true")){//value的值为True
						stateList.add(context.getResources().getIdentifier(attr.getKey(), "attr", "android.R"));
					}
				}
				int[] states=new int[stateList.size()];
				int i=0;
				for(Integer intValue:stateList){
					states[i]=intValue;
					++i;
				}
				// States are added in file order, which sets match priority; dw may be null if the
				// item had no recognised drawable or color.
				stateListDrawable.addState(states, dw);
			}
		}
		return drawable;
	}
	
	/**
	 * 将一段xml转化为Color对象
	 * 
	 * @return
	 * @throws IOException
	 */
	private static ColorStateList getColorDrawFromXml(Context context,String themePkgName, String xmlPath) throws IOException {
		File file=new File(SystemUtils.getAppThemePath(context)+File.separator+themePkgName+File.separator+xmlPath.replace("/", File.separator));
		Document doc = Jsoup.parse(file, "UTF-8");
		Elements eles= doc.select("item");//state颜色组
		
		// The colors and states arrays are parallel and filled in item order, as the
		// ColorStateList constructor expects.
		int[] colors=new int[eles.size()];
		int[][] states=new int[eles.size()][];
		int index=0;
		for(Element element:eles){
			Attributes atts=element.attributes();
			// White is the fallback when the color is missing or is neither a #-value nor an
			// @android:color reference.
			int color=context.getResources().getColor(R.color.white);
			List<Integer> stateList = new ArrayList<Integer>();
			for(Attribute attr:atts){
				if(attr.getKey().equals("android:color")){//color的值
					if(attr.getValue().startsWith("#")){
						color=Color.parseColor(attr.getValue());
					}else if(attr.getValue().startsWith("@android:color")){
						// For example, "@android:color/black" loses its "@" and
						// "android:color/black" is looked up with getIdentifier.
						color=context.getResources().getColor(context.getResources().getIdentifier(attr.getValue().substring(1), "color", "android.R"));
					}
				}else if(attr.getKey().indexOf("android:state")!=-1&&attr.getValue().toLowerCase().equals("true")){//state状态
					stateList.add(context.getResources().getIdentifier(attr.getKey(), "attr", "android.R"));
				}
			}
			colors[index]=color;
			int[] state=new int[stateList.size()];
			// An empty state set matches any state; ColorStateList takes the first matching entry,
			// so a default color belongs last.
			if(stateList.size() == 0){
				state=new int[0];
			}else{
				int i=0;
				for(Integer intValue:stateList){
					state[i]=intValue;
					++i;
				}				
			}
			states[index]=state;
			++index;
		}
		return new ColorStateList(states, colors);
	}
	
	

	/**
	 * 获取Style列表
	 * 
	 * @param context
	 * @param view
	 * @param styleId
	 * @param themePkgName
	 * @return
	 */
	public static List<ResItem> getConfigStyle(Context context, View view, int styleId, String themePkgName) {
		List<ResItem> itemList = new ArrayList<ResItem>();
		String styleName = SystemUtils.getResName(context, styleId);
		// If the theme has no style/style.xml, an empty list is returned.
		File styleFile=new File(SystemUtils.getAppThemePath(context)+File.separator+themePkgName+File.separator+"style"+File.separator+"style.xml");
		if(styleFile.exists()){
			try {
				Document doc = Jsoup.parse(styleFile, "UTF-8");
				// Only the first style element whose name equals the resource name of styleId is
				// used.
				Elements eles= doc.select("style[name="+styleName+"]");
				if(eles.size()>0){
					//获取样式项
					String output=eles.first().html();
					Elements eles2=Jsoup.parse(output).select("item");
					for(Element element:eles2){
						// Item text decides what is kept. For example, "drawable/bg.png" or
						// "#FFFFFF" is kept, while "@null" or "10dp" is dropped.
						if(element.html().startsWith("color")||element.html().startsWith("drawable")||element.html().startsWith("#")){//只保留颜色或图片资源
							itemList.add(new ResItem(element.attr("name"),element.html()));
						}
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return itemList;
	}

	/**
	 * 设置ViewStyle样式，通过反射将一个样式应用到View中
	 * 
	 * @param view
	 * @param propertyName
	 * @param objs
	 */
	@SuppressWarnings({ "rawtypes" })
	public static void setViewStyle(Object view, String propertyName, Object... objs) {
		// Item names without a setter, such as android:padding, give an empty name and are not
		// applied.
		String methodName = getMethodNameByItemName(propertyName);
		// An item name without a mapped setter gives an empty method name and is skipped.
		if(!methodName.trim().equals("")){
			try {
				Class clazz = view.getClass();
				Class[] argsClass = new Class[objs.length];
				String className;
				// Argument types are widened so getMethod finds the public setter. Any class in
				// android.graphics.drawable becomes Drawable, so setBackgroundDrawable(Drawable)
				// and setImageDrawable(Drawable) match. Integer becomes int for setTextColor(int),
				// and any other type (ColorStateList) is used as is.
				for (int i = 0, j = objs.length; i < j; i++) {
					className=objs[i].getClass().getName();
					if(className.startsWith("android.graphics.drawable")){
						argsClass[i]=Drawable.class;
					}else if(className.equals("java.lang.Integer")){
						argsClass[i]=int.class;
					}else{
						argsClass[i] = objs[i].getClass();
					}
				}

				// getMethod searches public methods, including inherited ones, so a setter
				// declared on View is found for any subclass.
				Method method = clazz.getMethod(methodName, argsClass);
				method.invoke(view, objs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据名称获取需要调用的方法名称
	 * 
	 * @param itemName
	 * @return
	 */
	private static String getMethodNameByItemName(String itemName) {
		String methodName="";
		// Both background names map to one setter so the same item name works for a View and for a
		// Window.
		if(itemName.equals("android:background")||itemName.equals("android:windowBackground")){
			methodName="setBackgroundDrawable";
		}else if(itemName.equals("android:textColor")){
			methodName="setTextColor";
		}else if(itemName.equals("android:src")){
			methodName="setImageDrawable";
		}
		return methodName;
	}
}
