// Stands in for the app's file server ("file_url" in pack_config.json) and the upload endpoints
// of the HTTP API (/api/file/getFileInfo, /api/file/uploadFileBlock): resumable uploads by MD5 in
// blocks, and downloads of the uploaded files by GET.
package stubserver;

import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Files are kept under the data directory as FILES_PATH + md5.extension and served from
 * there. A file is complete once all its bytes arrived and their MD5 is the one announced.
 */
public class FileServer {

    private static final String FILES_PATH = "/files/";

    private final Store store;
    private final int port;
    private final File directory;
    private HttpServer server;

    public FileServer(Store store, int port, File directory) {
        this.store = store;
        this.port = port;
        this.directory = directory;
    }

    public void start() throws IOException {
        Files.createDirectories(directory.toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(FILES_PATH, this::download);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        StubServer.log("file server on http://127.0.0.1:" + port + FILES_PATH + " (files in " + directory + ")");
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetFileInfo", call -> {
            call.requireUser();
            HttpProtocol.HttpRequestBodyGetFileInfo request = HttpProtocol.HttpRequestBodyGetFileInfo.parseFrom(call.data);
            Store.StoredFile file = store.files.get(key(request.getMd5(), request.getExtensionFileName()));
            HttpProtocol.HttpResponseBodyGetFileInfo.Builder response = HttpProtocol.HttpResponseBodyGetFileInfo.newBuilder()
                    .setFileType(request.getFileType());
            if (file == null) {
                return response.setStatus(CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeNotExists).build();
            }
            if (!file.complete) {
                return response.setStatus(CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeUploading)
                        .setUploadedSize(file.uploaded).build();
            }
            return response.setStatus(CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion)
                    .setFileType(file.fileType)
                    .setUploadedSize(file.size)
                    .setFileUrl(urlOf(file))
                    .setFileItemData(itemData(file))
                    .build();
        });
        api.register("HttpRequestBodyUploadFileBlock", call -> {
            call.requireUser();
            HttpProtocol.HttpRequestBodyUploadFileBlock request = HttpProtocol.HttpRequestBodyUploadFileBlock.parseFrom(call.data);
            String key = key(request.getMd5(), request.getExtensionFileName());
            Store.StoredFile file = store.files.get(key);
            if (file == null) {
                file = new Store.StoredFile();
                file.md5 = request.getMd5().toLowerCase();
                file.size = request.getSize();
                file.extension = request.getExtensionFileName();
                file.fileType = request.getFileType();
                file.path = new File(directory, fileName(file));
                store.files.put(key, file);
            }
            HttpProtocol.HttpResponseBodyUploadFileBlock.Builder response = HttpProtocol.HttpResponseBodyUploadFileBlock.newBuilder()
                    .setFileType(file.fileType);
            if (!file.complete) {
                if (request.getUploadOffset() != file.uploaded || file.uploaded + request.getData().size() > file.size) {
                    throw new ApiError(ApiError.PARAM_ERROR, "upload offset " + request.getUploadOffset() + " but " + file.uploaded + " uploaded");
                }
                write(file, request.getData());
                if (file.uploaded == file.size) {
                    finish(file);
                    if (!file.complete) {
                        return response.setStatus(CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeFileBroken).build();
                    }
                } else {
                    return response.setStatus(CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeUploading).build();
                }
            }
            return response.setStatus(CommonProtocol.CommonFileUploadStatusType.CommonFileUploadStatusTypeUploadCompletion)
                    .setFileUrl(urlOf(file))
                    .setFileItemData(itemData(file))
                    .build();
        });
    }

    /** Stores bytes that arrive whole (an avatar), under their MD5. */
    public Store.StoredFile storeWhole(byte[] data, String extension, CommonProtocol.CommonFileType type) throws ApiError {
        String md5 = md5(data);
        Store.StoredFile file = store.files.get(key(md5, extension));
        if (file != null && file.complete) return file;
        file = new Store.StoredFile();
        file.md5 = md5;
        file.size = data.length;
        file.extension = extension;
        file.fileType = type;
        file.path = new File(directory, fileName(file));
        store.files.put(key(md5, extension), file);
        write(file, ByteString.copyFrom(data));
        finish(file);
        return file;
    }

    public String urlOf(Store.StoredFile file) {
        return "http://127.0.0.1:" + port + FILES_PATH + fileName(file);
    }

    private static String fileName(Store.StoredFile file) {
        return file.extension == null || file.extension.isEmpty() ? file.md5 : file.md5 + "." + file.extension;
    }

    private static String key(String md5, String extension) {
        return md5.toLowerCase() + "." + extension;
    }

    private void write(Store.StoredFile file, ByteString data) throws ApiError {
        try (RandomAccessFile out = new RandomAccessFile(file.path, "rw")) {
            out.seek(file.uploaded);
            out.write(data.toByteArray());
            file.uploaded += data.size();
        } catch (IOException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "write failed: " + e.getMessage());
        }
    }

    /** Checks the MD5 of the whole file; a mismatch throws the bytes away for a new upload. */
    private void finish(Store.StoredFile file) throws ApiError {
        try {
            byte[] data = Files.readAllBytes(file.path.toPath());
            if (!md5(data).equalsIgnoreCase(file.md5)) {
                StubServer.log("upload " + file.md5 + ": md5 mismatch, discarded");
                file.uploaded = 0;
                Files.deleteIfExists(file.path.toPath());
                store.files.values().remove(file);
                return;
            }
            file.complete = true;
            if (file.fileType == CommonProtocol.CommonFileType.CommonFileTypeImage) {
                BufferedImage image = ImageIO.read(file.path);
                if (image != null) {
                    file.width = image.getWidth();
                    file.height = image.getHeight();
                }
            }
            StubServer.log("upload complete: " + urlOf(file) + " (" + file.size + " bytes)");
        } catch (IOException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "read failed: " + e.getMessage());
        }
    }

    /** For an image, its three sizes (all the original here); nothing for other files. */
    private ByteString itemData(Store.StoredFile file) {
        if (file.fileType != CommonProtocol.CommonFileType.CommonFileTypeImage) return ByteString.EMPTY;
        CommonProtocol.CommonImageInfo info = CommonProtocol.CommonImageInfo.newBuilder()
                .setUrl(urlOf(file))
                .setWidth(file.width)
                .setHeight(file.height)
                .setSize((int) file.size)
                .build();
        return HttpDataStructure.HttpFileInfoImageItem.newBuilder()
                .setOriginImageInfo(info)
                .setMiddleImageInfo(info)
                .setThumbImageInfo(info)
                .build().toByteString();
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
        Store.StoredFile found = null;
        synchronized (store) {
            for (Store.StoredFile file : store.files.values()) {
                if (file.complete && fileName(file).equals(name)) found = file;
            }
        }
        if (found == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(found.path.toPath());
        exchange.getResponseHeaders().add("Content-Type", contentType(found));
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
        StubServer.log("download " + name);
    }

    private static String contentType(Store.StoredFile file) {
        String guessed = java.net.URLConnection.guessContentTypeFromName(fileName(file));
        return guessed != null ? guessed : "application/octet-stream";
    }

    private static String md5(byte[] data) {
        try {
            return ApiServer.hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
