/*
 * Defines a marker for methods and parameters that carries an async flag (false by default) and a
 * binding name (empty by default); the runtime retention lets reflection read both at run time.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface AsyncBinding {
    /**
     * Async execution hint.
     */
    boolean async() default false;
    /**
     * Optional binding name.
     */
    String value() default "";
}
