/*
 * Records one text edit: its offsets and the old and new text.
 */
package com.quavetro.journal2.entities;

public class UndoNode {
	 public int start = 0;
	 public int oldEnd = 0;
	 public int newEnd = 0;
	 public CharSequence oldString = null;
	 public CharSequence newString = null;
}
