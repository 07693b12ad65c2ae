/*
 * Names the kinds of token a streaming JSON reader reports when peeking at its input: array and
 * object braces, property names, the four literal kinds, and a sentinel for the end of input.
 */
package com.zenrotor.huounion.sdk.gson.stream;

public enum JsonToken {

	/** An opening square brace (<code>[</code>). */
	BEGIN_ARRAY,

	/** A closing square brace (<code>]</code>). */
	END_ARRAY,

	/** An opening curly brace (<code>{</code>). */
	BEGIN_OBJECT,

	/** A closing curly brace (<code>}</code>). */
	END_OBJECT,

	/** A property name (for example, <code>name</code>). */
	NAME,

	/** A literal string value. */
	STRING,

	/** A literal numeric value. */
	NUMBER,

	/** A literal boolean value. */
	BOOLEAN,

	/** A literal null value. */
	NULL,

	/** The end of the JSON stream. This sentinel value is returned by {@link
	 * JsonReader#peek()} to signal that the JSON-encoded value has no more
	 * tokens. */
	END_DOCUMENT;
}
