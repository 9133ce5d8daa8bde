/*
 * Type-level annotation holding a condition key string in value. It is retained at runtime so it
 * can be read from mixin classes.
 */
package dev.dorbeno.propulsionsimulated.mixin.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MixinIf {
    String value();
}
