// Stand-in for ActivityRouter (com.github.mzule.activityrouter): names the URLs that a screen, or a
// static method taking (Context, Bundle), opens. A part ":name" of a URL takes any value and hands it
// on as the extra "name"; the names in intParams are handed on as ints.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Router {

    /** The routes, e.g. "user/info/:userId": the URL's host and path, whatever its scheme. */
    String[] value();

    String[] intParams() default "";
}
