/*
 * Adds nothing to NetCallback; a subclass still implements only onSuccess.
 */
package com.chinaums.pppay.net;

public abstract class RequestCallback extends NetCallback {
}
