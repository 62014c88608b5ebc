/*
 * Stand-in for afinal's view-injection annotation (afinal is served by no registry): written from how the
 * app uses it. id is the R.id of the view to bind; click names a method (View) of the annotated class that
 * FinalActivity sets as the view's click handler.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	String click() default "";
}
