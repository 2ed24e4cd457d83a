// Stand-in for xUtils 2's view injection annotation: written from this project's callers, only the members they use.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注Activity的View字段, ViewUtils.inject按id(value)为其赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/** View的id */
	int value();
}
