/*
 * Maps mood ids -6 to 13 onto 20 drawables: the id minus FIRST_ID is the index into ICONS.
 */
package com.quavetro.journal2.entities;

import com.quavetro.journal2.R;

/**
 * Moods: ids -6 to 13, each with its icon.
 */
public final class Emotion {

	private static final int FIRST_ID = -6;
	private static final int[] ICONS = { R.drawable.global_emo_a_red, R.drawable.global_emo_b_blue,
			R.drawable.global_emo_c_green, R.drawable.global_emo_d_yellow, R.drawable.global_emo_e_purple,
			R.drawable.global_emo_f_black, R.drawable.global_emo_0_peaceful, R.drawable.global_emo_1_happy,
			R.drawable.global_emo_2_sad, R.drawable.global_emo_3_scared, R.drawable.global_emo_4_angry,
			R.drawable.global_emo_5_surprised, R.drawable.global_emo_6_angel, R.drawable.global_emo_7_big_eye,
			R.drawable.global_emo_8_tongue, R.drawable.global_emo_9_unhappy, R.drawable.global_emo_10_money,
			R.drawable.global_emo_11_kiss, R.drawable.global_emo_12_cool, R.drawable.global_emo_13_undecided };

	public static int[] getAllEmotionId() {
		// Lists every id in icon order, from -6 up to 13.
		int[] ids = new int[ICONS.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = FIRST_ID + i;
		return ids;
	}

	/** The icon of the mood; an unknown id gets the peaceful one (mood 0). */
	public static int getIcon(int id) {
		int index = id - FIRST_ID;
		// For example, id -6 is index 0, the red icon, and id 0 is index 6, the peaceful one; ids
		// such as 14 or -7 fall outside and also get the peaceful one.
		return index >= 0 && index < ICONS.length ? ICONS[index] : R.drawable.global_emo_0_peaceful;
	}
}
