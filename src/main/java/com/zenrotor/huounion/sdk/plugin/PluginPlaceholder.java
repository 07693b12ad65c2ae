/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenrotor.huounion.sdk.plugin;

class PluginPlaceholder {
}
