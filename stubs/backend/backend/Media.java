/*
 * Stands in for the app's media host (TenzorMediaService, URLs built by HttpMediaHelper from
 * Settings.upload_url): avatar upload, chunked document upload (begin, PATCH with Upload-Offset,
 * HEAD, finish), one-shot file upload and download with Range. Files live under a temp folder.
 */
package backend;

import backend.Backend.HttpError;
import backend.Backend.Raw;
import backend.Backend.Req;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.error;
import static backend.Store.str;

final class Media {
    private final Backend b;
    private final Store s;

    static final class Upload {
        String id, ownerId, name, mime, fileType;
        long size, offset;
        Path file;
        boolean done;
        int width, height;
    }

    Media(Backend b) {
        this.b = b;
        s = b.store;
    }

    void register() {
        b.route("POST", "/media/avatars", false, r -> {
            Map<String, Backend.Part> parts = r.parts();
            Upload u = oneShot(r, parts, "image");
            return b.obj("id", u.id, "tmb_url", url(u), "size", u.size, "mimetype", u.mime, "width", u.width, "height", u.height, "url", url(u));
        });
        b.route("POST", "/media/files", false, r -> {
            Map<String, Backend.Part> parts = r.parts();
            return uploaded(oneShot(r, parts, r.text(parts, "file_type")));
        });
        b.route("POST", "/media/documents", false, r -> {
            Store.Device d = uploader(r);
            JsonObject j = r.json();
            Upload u = newUpload(d, str(j, "origin_name"), str(j, "file_mimetype"), str(j, "file_type"));
            u.size = j.has("file_size") ? j.get("file_size").getAsLong() : -1;
            if (u.size < 0) throw new HttpError(400, "file_size", "This field is required.");
            return created(chunk(u));
        });
        b.route("PATCH", "/media/documents/([^/]+)", false, r -> {
            Upload u = upload(r);
            long offset = Long.parseLong(Optional.ofNullable(r.header("Upload-Offset")).orElse("-1"));
            if (offset != u.offset) throw error(409, "Upload-Offset " + offset + " does not match the uploaded size " + u.offset + ".");
            String type = r.header("Content-Type");
            byte[] data = type != null && type.startsWith("multipart/")
                    ? Optional.ofNullable(r.parts().get("chunk")).orElseThrow(() -> new HttpError(400, "chunk", "This field is required.")).data()
                    : r.body();
            if (u.offset + data.length > u.size) throw error(413, "The chunk goes past the declared file size.");
            write(u.file, data, true);
            u.offset += data.length;
            return created(chunk(u));
        });
        b.route("HEAD", "/media/documents/([^/]+)", false, r -> {
            Upload u = upload(r);
            return new Raw(200, Map.of("Upload-Offset", String.valueOf(u.offset), "Upload-Length", String.valueOf(u.size)), null, 0, null);
        });
        b.route("POST", "/media/documents/([^/]+)", false, r -> {
            Upload u = upload(r);
            if (u.offset != u.size) throw error(400, "The upload is incomplete: " + u.offset + " of " + u.size + " bytes.");
            finish(u);
            return uploaded(u);
        });
        // The file's address, or a thumbnail's (the address plus "tmb/", as the app asks for avatars): a picture is its own.
        b.route("GET", "/media/download/([^/]+)(?:/[^/]*(?:tmb/)?)?", false, this::download);
        // The app's update package at the url android-version/get_current gives (ApkUpdater downloads it with Range).
        Upload apk = new Upload();
        apk.id = apk.name = "apk";
        apk.mime = "application/vnd.android.package-archive";
        apk.file = b.files.resolve(apk.id);
        byte[] data = "stand-in update package".getBytes(StandardCharsets.UTF_8);
        write(apk.file, data, false);
        apk.size = apk.offset = data.length;
        apk.done = true;
        s.uploads.put(apk.id, apk);
    }

    private Store.Device uploader(Req r) {
        String auth = r.header("Authorization");
        Store.Device d = auth == null || !auth.startsWith("Bearer ") ? null : s.deviceForToken(auth.substring(7).trim(), "upload");
        if (d == null) throw new HttpError(401, "detail", "Upload token is missing or expired.");
        return d;
    }

    private Upload upload(Req r) {
        uploader(r);
        Upload u = s.uploads.get(r.g(1));
        if (u == null) throw error(404, "Upload not found.");
        if (u.done && !"HEAD".equals(r.ex.getRequestMethod())) throw error(410, "The upload is already finished.");
        return u;
    }

    private Upload newUpload(Store.Device d, String name, String mime, String type) {
        Upload u = new Upload();
        u.id = s.random(12);
        u.ownerId = d.profileId;
        u.name = name == null || name.isBlank() ? u.id : name;
        u.mime = mime == null ? "application/octet-stream" : mime;
        u.fileType = type == null ? "document" : type;
        u.file = b.files.resolve(u.id);
        write(u.file, new byte[0], false);
        s.uploads.put(u.id, u);
        return u;
    }

    private Upload oneShot(Req r, Map<String, Backend.Part> parts, String type) {
        Store.Device d = uploader(r);
        Backend.Part file = parts.get("file");
        if (file == null) throw new HttpError(400, "file", "No file was submitted.");
        Upload u = newUpload(d, "tenzor_file", file.type(), type);
        write(u.file, file.data(), false);
        u.size = u.offset = file.data().length;
        finish(u);
        return u;
    }

    private void finish(Upload u) {
        u.done = true;
        try {
            BufferedImage img = ImageIO.read(u.file.toFile());
            if (img != null) {
                u.width = img.getWidth();
                u.height = img.getHeight();
            }
        } catch (IOException ignored) { }
    }

    private static void write(Path file, byte[] data, boolean append) {
        try {
            Files.write(file, data, append ? new OpenOption[]{StandardOpenOption.APPEND} : new OpenOption[0]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String url(Upload u) {
        return b.mediaUrl() + "/download/" + u.id + "/" + URLEncoder.encode(u.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private JsonObject chunk(Upload u) {
        return b.obj("_id", u.id, "upload_offset", u.offset, "mimetype", u.mime, "size", u.size);
    }

    private Raw created(JsonObject body) {
        return new Raw(201, Map.of("Content-Type", "application/json"), b.gson.toJson(body).getBytes(StandardCharsets.UTF_8), 0, null);
    }

    /** UploadedFile: the file, its thumbnail (an image is its own) and its media data. */
    private JsonObject uploaded(Upload u) {
        List<JsonObject> thumbs = u.width > 0 ? List.of(b.obj("url", url(u), "width", u.width, "height", u.height)) : List.of();
        return b.obj("_id", u.id, "size", u.size, "name", u.name, "mimetype", u.mime, "url", url(u), "thumbnails", thumbs,
                "media_data", b.obj("height", u.height, "width", u.width, "duration", 0, "artist", null, "album", null));
    }

    /** Whole file, or from "Range: bytes=N-" (or N-M) with 206; a start past the end gives 416. */
    private Object download(Req r) {
        Upload u = s.uploads.get(r.g(1));
        if (u == null || !u.done) throw error(404, "File not found.");
        String range = r.header("Range");
        long start = 0, end = u.size - 1;
        if (range != null) {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (!m.matches()) throw error(416, "Bad range.");
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
            if (start >= u.size || start > end) return new Raw(416, Map.of("Content-Range", "bytes */" + u.size), new byte[0], 0, null);
        }
        Map<String, String> headers = new HashMap<>(Map.of("Content-Type", u.mime, "Accept-Ranges", "bytes"));
        if (range != null) headers.put("Content-Range", "bytes " + start + "-" + end + "/" + u.size);
        try {
            InputStream in = Files.newInputStream(u.file);
            in.skipNBytes(start);
            long length = end - start + 1;
            return new Raw(range != null ? 206 : 200, headers, null, length, new FilterInputStream(in) {
                long left = length;

                @Override
                public int read(byte[] buf, int off, int len) throws IOException {
                    if (left <= 0) return -1;
                    int n = super.read(buf, off, (int) Math.min(len, left));
                    if (n > 0) left -= n;
                    return n;
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
