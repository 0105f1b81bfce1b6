/*
 * Builds protobuf request bodies for looking up file info and uploading file blocks, serializes
 * them to bytes and sends them to paths under /api/file. The asynchronous lookup delivers its
 * result to a callback, while the two synchronous methods return the HttpResponse directly. All
 * three share the static mHttpApi field, which each one fills on first use.
 */
package im.huoban.hbclient.network.http;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.List;

public class FileApi {
    private static final String FILE_URL = "/api/file";
    /**
     * Stays null until the first request; every method fetches the instance via getInstance when
     * it is null, so callers need no setup call.
     */
    private static HttpApi mHttpApi;

    public static void getFileInfo(String md5,
                                  long size,
                                  List<String> fileNames,
                                  String extensionFileName,
                                  int type,
                                  boolean isOriginalImage,
                                  HttpCallBack back)
    {
        HttpProtocol.HttpRequestBodyGetFileInfo.Builder builder = HttpProtocol.HttpRequestBodyGetFileInfo.newBuilder();
        builder.setMd5(md5);
        builder.setSize(size);
        builder.setExtensionFileName(extensionFileName);
        // Sets the file type from its raw number, whereas the synchronous variant takes a
        // CommonFileType constant.
        builder.setFileTypeValue(type);
        builder.setIsOriginalImage(isOriginalImage);
        for(int i=0; i < fileNames.size(); i++){
        }
        if(mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        // Formats to "/api/file/getFileInfo"; the result goes to back rather than being returned.
        mHttpApi.send(String.format("%s/getFileInfo",FILE_URL), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetFileInfo.class, back);

    }

    public static HttpProtocol.HttpResponse getFileInfoSync(
            String fileName,
            String md5,
            long size,
            String extensionFileName,
            CommonProtocol.CommonFileType type,
            boolean isOriginalImage)
    {
        HttpProtocol.HttpRequestBodyGetFileInfo.Builder builder = HttpProtocol.HttpRequestBodyGetFileInfo.newBuilder();
        builder.setMd5(md5);
        builder.setSize(size);
        // Unlike the asynchronous lookup, this variant sets a single file name on the request.
        builder.setFileName(fileName);
        builder.setExtensionFileName(extensionFileName);
        builder.setFileType(type);
        builder.setIsOriginalImage(isOriginalImage);

        if(mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        return mHttpApi.sendSync(String.format("%s/getFileInfo",FILE_URL), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyGetFileInfo.class.getSimpleName());
    }

    /**
     * Sends one block. For example, the second 524288-byte block of a 2097152-byte file passes
     * offset 524288 and size 2097152.
     */
    public static HttpProtocol.HttpResponse uploadFileChunkSync(
            String md5,
            long size,
            long offset,
            byte[] data,
            String extensionFileName,
            CommonProtocol.CommonFileType type,
            boolean isOriginalImage)
    {
        HttpProtocol.HttpRequestBodyUploadFileBlock.Builder builder = HttpProtocol.HttpRequestBodyUploadFileBlock.newBuilder();
        builder.setMd5(md5);
        builder.setSize(size);
        builder.setUploadOffset(offset);
        // ByteString.copyFrom copies the array, so the caller may reuse its buffer after this
        // call.
        builder.setData(ByteString.copyFrom(data));
        builder.setExtensionFileName(extensionFileName);
        builder.setFileType(type);
        builder.setIsOriginalImage(isOriginalImage);

        if(mHttpApi == null){
            mHttpApi = HttpApi.getInstance();
        }
        return mHttpApi.sendSync(String.format("%s/uploadFileBlock",FILE_URL), builder.build().toByteString(),
                HttpProtocol.HttpRequestBodyUploadFileBlock.class.getSimpleName());
    }
}
