/*
 * Defines the intent action, category and extra name strings shared by the components that send
 * and receive these intents; being compile-time constant strings, they are inlined wherever they
 * are used.
 */
package com.quavetro.journal2.entities;

/**
 * Action, category and extra keys for intents; the values keep the "com.quavetro.journal" prefix
 * even though this package is journal2, so senders and intent filters must use these exact
 * strings.
 */
public class UMIntents {
	public static final String ACTION_VIEW = "com.quavetro.journal.action.VIEW";
	public static final String ACTION_CREATE_ENTRY = "com.quavetro.journal.action.CREATE_JOURNAL";
	public static final String ACTION_CREATE_ENTRY_VOICE = "com.quavetro.journal.action.CREATE_JOURNAL_VOICE";
	public static final String ACTION_CREATE_ENTRY_IMAGE = "com.quavetro.journal.action.CREATE_JOURNAL_IMAGE";
	public static final String ACTION_CREATE_ENTRY_VIDEO = "com.quavetro.journal.action.CREATE_JOURNAL_VIDEO";
	public static final String ACTION_UPDATE_ENTRY = "com.quavetro.journal.action.UPDATE_JOURNAL";
	/**
	 * Extra key, not an action: use it with putExtra and the matching getter rather than as an
	 * intent action.
	 */
	public static final String EXTRA_DATA_SOURCE = "com.quavetro.journal.extra.DATA_SOURCE";
	
	public static final String ACTION_CREATE_TEMPLATE = "com.quavetro.journal.action.CREATE_TEMPLATE";
	public static final String ACTION_UPDATE_TEMPLATE = "com.quavetro.journal.action.UPDATE_TEMPLATE";
	
	public static final String ACTION_SEARCH = "com.quavetro.journal.action.SEARCH";
	
	public static final String ACTION_VIEW_MULTIPLE = "com.quavetro.journal.action.VIEW_MULTIPLE";
	
	public static final String ACTION_RECORD_VOICE = "com.quavetro.journal.action.RECORD_VOICE";
	
	/**
	 * Categories rather than actions: add them with addCategory, and a filter must list every
	 * category an intent carries for that intent to match.
	 */
	public static final String CATEGORY_SINGLE = "com.quavetro.journal.category.SINGLE";
	public static final String CATEGORY_MULTIPLE = "com.quavetro.journal.category.MULTIPLE";
}
