/*
 * A chat message whose public fields other code reads directly. It adds date parsing, a day label
 * and an ordering by sequence on top of those fields.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * One chat message, with the same short keys as the push payload: eu (written by this passenger),
 * dt (date and time), sq (sequence in the conversation), tx (text) and tu (author type; empty only
 * on the local bubble still being sent).
 */
public class MensagemJson implements Serializable, Comparable<MensagemJson> {

	private static final long serialVersionUID = -8713962734216935512L;

	public boolean eu;
	public String dt;
	public String sq;
	public String tx;
	public String tu;

	/**
	 * dt as a date, or null when it can't be parsed.
	 */
	public Date getData() {
		// Parses again on every call, because nothing caches the result.
		return Util.getDateFromString(dt, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The day of the message in lower case, in the device's language. Messages of the same day
	 * share it, so it also groups them under one header.
	 */
	public String getDataStr() {
		Date data = getData();
		if (data == null) {
			return "";
		}
		// Uses the default locale for both the long date format and the lower-casing.
		return DateFormat.getDateInstance(DateFormat.LONG).format(data).toLowerCase();
	}

	/**
	 * Descending by sequence, so a sorted page of older messages is newest first: MensagensActivity
	 * puts each older message above the one before it, so every one of them is drawn, in order.
	 */
	@Override
	public int compareTo(MensagemJson outra) {
		// sq is parsed on every comparison, so a null or non-numeric sq throws
		// NumberFormatException. The order is numeric, not textual: "12" sorts before "9" here,
		// while a descending comparison of the strings would put "9" first.
		return Integer.valueOf(outra.sq).compareTo(Integer.valueOf(sq));
	}

}
