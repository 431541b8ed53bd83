/*
 * Turns Chinese names into pinyin with pinyin4j: lower case, no tone marks, ü as v, words that
 * pinyin4j lists (e.g. 重庆, 厦门) read as such, every other Chinese character by its first
 * listed reading; other characters are kept as they are.
 */
package com.zalnelix.phone.shouhang.airport;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CharacterParser {

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public String getSelling(String chinese) {
		try {
			return PinyinHelper.toHanYuPinyinString(chinese, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// The format set above is a valid combination.
			throw new IllegalStateException(e);
		}
	}
}
