/*
 * Runtime-retained field annotation holding a view id, default -1, readable by reflection while
 * running.
 */
package com.android.lzlj.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD }) 
public @interface InjectView {
	int id() default -1;
}
