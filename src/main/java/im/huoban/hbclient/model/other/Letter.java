/*
 * Contract for objects that supply a single pinyin letter plus initial and full pinyin strings.
 */
package im.huoban.hbclient.model.other;

public interface Letter {

    char getPinyinLetter();

    String getPinyinInitial();

    String getPinyinFull();
}
