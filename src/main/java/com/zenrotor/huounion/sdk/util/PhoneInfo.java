package com.zenrotor.huounion.sdk.util;

/** The device part of the request values (see PhoneInfoMap). */
public class PhoneInfo {
}
