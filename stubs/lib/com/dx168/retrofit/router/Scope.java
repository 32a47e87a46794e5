// Stand-in for dx168 retrofit-router (com.dx168.retrofit.router): only the members this app calls.
package com.dx168.retrofit.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the base-url key whose Retrofit serves the annotated service method. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Scope {
    String baseUrl();
}
