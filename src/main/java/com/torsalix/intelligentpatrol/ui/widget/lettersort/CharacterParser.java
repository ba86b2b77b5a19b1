/*
 * Turns text into pinyin for letter sorting, using one shared instance built when the class loads.
 * getSelling walks the text one char at a time and asks pinyin4j for each char's readings. The
 * lowercase, toneless format is set up once in the constructor.
 */
package com.torsalix.intelligentpatrol.ui.widget.lettersort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写, 不带声调), 其他字符原样保留
 */
public class CharacterParser {

    private static CharacterParser sInstance = new CharacterParser();

    private HanyuPinyinOutputFormat mFormat;

    private CharacterParser() {
        mFormat = new HanyuPinyinOutputFormat();
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return sInstance;
    }

    /**
     * 例如"张三a"得到"zhangsana"; 多音字取第一个读音
     */
    public String getSelling(String chs) {
        StringBuilder builder = new StringBuilder();
        // A null chs throws here.
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                // pinyin4j returns null for a char that is not a Chinese character, so such chars
                // are copied through unchanged; for example "李1" gives "li1".
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // In this case pinyins stays null and the char is copied as it is.
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                builder.append(pinyins[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
