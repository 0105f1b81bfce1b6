package im.huoban.hbclient.network.updown.upload;

import im.huoban.hbclient.model.other.UploadResult;

import java.io.Serializable;

public interface UploadProgressListener extends Serializable {


    /**
     * filePath carries the caller's task id; process is a percentage from 0 to 100.
     */
    void onProgress(String filePath, long process, long fileSize, long uploadSize);


    void onCompleted(String filePath, UploadResult uploadResult);


    void onFailed(String filePath, String error);


    void onCancel(String filePath);

}
