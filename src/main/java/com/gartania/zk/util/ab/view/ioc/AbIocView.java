/*
 * Field annotation, kept at runtime so reflection can read it, that carries a view id and the name
 * of a click handler method.
 */
package com.gartania.zk.util.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：id 为控件，click 为点击时调用的 public void 方法名(View)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocView {
	int id();

	/**
	 * Has a default, so the click name may be omitted.
	 */
	String click() default "";
}
