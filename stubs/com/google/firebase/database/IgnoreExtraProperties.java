/*
 * Stand-in for the Firebase Realtime Database client's IgnoreExtraProperties: keys with no
 * matching field are passed over when an object is filled (the stand-in always does so).
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
