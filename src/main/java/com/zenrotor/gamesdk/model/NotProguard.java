package com.zenrotor.gamesdk.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks what the core plug-in calls by name, to be kept by the shrinker. */
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface NotProguard {
}
