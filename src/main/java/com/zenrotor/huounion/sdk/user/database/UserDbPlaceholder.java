/*
 * An empty package-private class with no fields or methods.
 */
package com.zenrotor.huounion.sdk.user.database;

class UserDbPlaceholder {
}
