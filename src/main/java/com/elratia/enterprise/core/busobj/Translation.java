/*
 * A mutable bean with no validation or defaults: each setter overwrites one field and each getter
 * returns it unchanged, so the three strings read as null and the id as zero until they are set.
 */
package com.elratia.enterprise.core.busobj;

/**
 * Holds a single translation row of the translations table: its language, key and text.
 */
public class Translation {

	private long id;
	private String language;
	private String translationKey;
	private String translation;

	public long getId() {
		return id;
	}

	/**
	 * No range check is made, so negative or zero ids are stored as given.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTranslationKey() {
		return translationKey;
	}

	public void setTranslationKey(String translationKey) {
		this.translationKey = translationKey;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

}
