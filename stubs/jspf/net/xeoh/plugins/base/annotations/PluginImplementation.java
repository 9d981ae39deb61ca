/*
 * Stand-in for the class annotation of the plug-in framework that loads model plug-ins; that
 * framework is not served by Maven Central. It only marks a class as a plug-in implementation.
 */
package net.xeoh.plugins.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a plug-in implementation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginImplementation {
}
