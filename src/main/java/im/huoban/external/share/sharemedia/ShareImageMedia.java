/*
 * Shareable image media that holds an image path, set in the constructor and only read afterwards.
 */
package im.huoban.external.share.sharemedia;

public class ShareImageMedia implements IShareMedia {
    private String imagePath;

    public ShareImageMedia(String imagePath){
        this.imagePath = imagePath;
    }

    public String getImagePath(){
        return imagePath;
    }
}
