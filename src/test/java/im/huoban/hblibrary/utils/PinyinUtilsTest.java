package im.huoban.hblibrary.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinUtilsTest {

    private static final String SEP = String.valueOf(PinyinUtils.SEPARATOR);

    @Test
    public void lettersComeFromThePinyinOfEachCharacter() {
        assertEquals("Z", PinyinUtils.getFirstLetter("张三", "#"));
        assertEquals("#", PinyinUtils.getFirstLetter("  ", "#"));
        assertEquals("ZHANG" + SEP + "SAN", PinyinUtils.getFullLetter("张三"));
        assertEquals("", PinyinUtils.getFullLetter(" "));
        // Separator after every character but the last; a space yields an empty letter.
        assertEquals("Z" + SEP + "S", PinyinUtils.getFirstLetterString("张三"));
        assertEquals("A" + SEP + SEP + "B", PinyinUtils.getFirstLetterString(" a b "));
        assertEquals("A-B", PinyinUtils.getFirstLetterString("a b", "-"));
        assertEquals("A" + SEP + "B", PinyinUtils.createPinyinConnect("A", "", null, "B"));
    }

    @Test
    public void indexLetterAndSortOrderPutNonLettersLast() {
        assertEquals('W', PinyinUtils.getLetter("王五"));
        assertEquals('#', PinyinUtils.getLetter("9号"));
        assertEquals('#', PinyinUtils.getLetter(""));
        assertEquals('#', PinyinUtils.getPinyinLetter("é"));

        List<String> names = new ArrayList<>(Arrays.asList("", "#tag", "apple", "Zoo", "1st", "Bob"));
        names.sort(PinyinUtils::sortPinyin);
        assertEquals(Arrays.asList("Bob", "Zoo", "apple", "#tag", "1st", ""), names);
    }
}
