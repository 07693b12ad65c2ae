/*
 * Development checks whose behaviour is set by the constant autoThrow. With autoThrow false,
 * checkAssert never does anything. checkNotNull throws NullPointerException with the description
 * when its argument is null and otherwise returns the argument. throwOriginalException follows the
 * cause chain to its deepest cause and throws that cause wrapped in a RuntimeException.
 */
package com.zenrotor.huounion.sdk.util;

public class Check{
	private static final boolean autoThrow = false;

	public static void throwOriginalException(Throwable th){
		throw new RuntimeException(findOriginalCause(th));
	}

	private static Throwable findOriginalCause(Throwable th){
		// Stops when a Throwable lists itself as its own cause, so that case does not loop
		// forever.
		while (th.getCause()!=null && th!=th.getCause())
			th = th.getCause();
		return th;
	}

	/**
	 * render this code unusable out of development phase
	 * @param condition
	 */
	public static void checkAssert(boolean condition){
		checkAssert(condition, "");
	}

	public static void checkAssert(boolean condition, String description){
		if(!condition){
			if (autoThrow)
				assert false : description;
		}
	}

	public static void checkAssert(boolean condition, Object description){
		if(!condition){
			if (autoThrow)
				assert false : description;
		}
	}

	/**
	 * render this code unusable out of development phase
	 * @param t
	 */
	public static <T> T checkNotNull(T t){
		return checkNotNull(t, "");
	}

	public static <T> T checkNotNull(T t, String description){
		if (t==null){
			// Since autoThrow is false, the assert branch is never taken, and a null argument
			// always leads to the NullPointerException.
			if (autoThrow)
				assert false : description;
			else
				throw new NullPointerException(description);
		}
		return t;
	}
}
