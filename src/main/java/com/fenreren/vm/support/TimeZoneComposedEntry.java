/*
 * Joins id and idPart1 with a slash, so "Europe" and "Paris" give "Europe/Paris".
 */
package com.fenreren.vm.support;

public class TimeZoneComposedEntry extends TimeZoneEntry {

	protected String idPart1;

	public String getId() {
		return new StringBuilder(String.valueOf(this.id)).append('/').append(this.idPart1)
				.toString();
	}
}
