/*
 * Holds one dictionary row and tidies the headword and translation text as it is built.
 */
package com.cylafen.dict.model;

import android.text.TextUtils;

public class WordModel {
	public WordModel() {
	}

	public WordModel(int _id, String langFrom, String langTo) {
		this.id = _id;
		this.langFrom = langFrom.trim();
		this.langTo = langTo.trim();
		// A trailing digit drops the last two characters, e.g. "amo 2" becomes "amo"; an empty
		// langFrom makes substring throw.
		if (isDigitalLastChar(this.langFrom))
			this.langFrom = this.langFrom.substring(0, this.langFrom.length() - 2).trim();

		parseLangTo(this.langTo);

	}

	private boolean isDigitalLastChar(String s) {
		String last = s.substring(s.length() - 1);
		return TextUtils.isDigitsOnly(last);
	}

	public int id;
	public String langFrom;
	public String langTo;
	public String synonym;

	// turns escaped "\n" sequences into real line breaks
	public void parseLangTo(String paramLangTo) {
		paramLangTo = paramLangTo.replace("\\n", "\n");
		langTo = paramLangTo;

	}

}
