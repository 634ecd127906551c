package com.elratia.enterprise.core.busobj;

/**
 * Holds a single translation row; note that the language, key and text are each one char.
 */
public class Translation {

	private long id;
	private char language;
	private char translationKey;
	private char translation;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public char getLanguage() {
		return language;
	}

	public void setLanguage(char language) {
		this.language = language;
	}

	public char getTranslationKey() {
		return translationKey;
	}

	public void setTranslationKey(char translationKey) {
		this.translationKey = translationKey;
	}

	public char getTranslation() {
		return translation;
	}

	public void setTranslation(char translation) {
		this.translation = translation;
	}

}
