package com.zenrotor.huounion.sdk.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks what is read by name (JSON, forms, reflection), to be kept by the shrinker. */
@Target(ElementType.TYPE)
public @interface NotProguard {
}
