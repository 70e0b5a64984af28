/*
 * Decodes a DATE magic value as seconds since the epoch and formats it in UTC, by overriding the
 * time-zone hook and the seconds-to-Date conversion.
 */
package com.j256.simplemagic.types;

import com.j256.simplemagic.endian.EndianType;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * DATE. Seconds since 00:00:00 Jan 1 1970, UTC
 */
public class UtcDateType extends LocalDateType {

	public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");

	public UtcDateType(EndianType endianType) {
		super(endianType);
	}

	@Override
	public void assisgnTimeZone(DateFormat dateFormat) {
		dateFormat.setTimeZone(UTC_TIME_ZONE);
	}

	/**
	 * Multiplying by 1000 turns seconds into the milliseconds Date expects; for example, 86400
	 * becomes Jan 2 1970 00:00 UTC.
	 */
	@Override
	public Date dateFromExtractedValue(long value) {
		// value is seconds since Jan 1, 1970
		return new Date(value * 1000L);
	}
}
