/*
 * Empty marker interface that shareable media types implement, as ShareImageMedia does.
 */
package im.huoban.external.share.sharemedia;

public interface IShareMedia {
}
