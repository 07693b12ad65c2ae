package com.dornebex.base;

/**
 * A screen that a presenter reports its results to.
 */
public interface BaseView {
}
