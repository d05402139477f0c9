package com.google.api.client.extensions.android.http;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.Json;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the Drive server, which can't be had here: the transport it gives answers, in
 * process, the Drive v3 calls that the app makes (list with q, folder create, resumable upload,
 * media download, delete). Each account, named by the request's bearer token, has its own files,
 * kept in memory for the app's run.
 */
public class AndroidHttp {
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOADS = "/upload/drive/v3/files";
    private static final Map<String, Map<String, StoredFile>> drives = new HashMap<>();
    private static final Map<String, Upload> uploads = new HashMap<>();
    private static int lastId;

    private static class StoredFile {
        final File metadata;
        final byte[] content;

        StoredFile(File metadata, byte[] content) {
            this.metadata = metadata;
            this.content = content;
        }
    }

    private static class Upload {
        final Map<String, StoredFile> files;
        final File metadata;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();

        Upload(Map<String, StoredFile> files, File metadata) {
            this.files = files;
            this.metadata = metadata;
        }
    }

    public static HttpTransport newCompatibleTransport() {
        return new MockHttpTransport() {
            @Override
            public LowLevelHttpRequest buildRequest(String method, String url) {
                return new MockLowLevelHttpRequest(url) {
                    @Override
                    public LowLevelHttpResponse execute() throws IOException {
                        synchronized (drives) {
                            return answer(method, new GenericUrl(url), this);
                        }
                    }
                };
            }
        };
    }

    private static LowLevelHttpResponse answer(String method, GenericUrl url, MockLowLevelHttpRequest request) throws IOException {
        // Each distinct Authorization header gets its own store, empty on first use, and a request
        // without one shares a store under the null key, where Drive would refuse it as
        // unauthenticated.
        Map<String, StoredFile> files = drives.computeIfAbsent(request.getFirstHeaderValue("Authorization"), account -> new LinkedHashMap<>());
        String path = url.getRawPath();
        if (path.equals(FILES) && method.equals("GET")) {
            List<File> found = new ArrayList<>();
            try {
                for (StoredFile file : files.values()) {
                    if (matches(file.metadata, (String) url.getFirst("q"))) {
                        found.add(file.metadata);
                    }
                }
            } catch (IllegalArgumentException e) {
                return error(400, e.getMessage());
            }
            // All matches come back in one page, with every stored field and no nextPageToken,
            // whereas Drive pages its results and, without a fields parameter, returns only a few
            // fields of each file.
            return json(new FileList().setFiles(found));
        }
        if (path.equals(FILES) && method.equals("POST")) {
            return json(store(files, metadata(request), new byte[0]));
        }
        if (path.equals(UPLOADS) && method.equals("POST")) {
            String uploadId = String.valueOf(++lastId);
            uploads.put(uploadId, new Upload(files, metadata(request)));
            return new MockLowLevelHttpResponse().setStatusCode(200)
                    .addHeader("Location", url.build() + "&upload_id=" + uploadId);
        }
        if (path.equals(UPLOADS) && method.equals("PUT") && uploads.containsKey(url.getFirst("upload_id"))) {
            Upload upload = uploads.get(url.getFirst("upload_id"));
            upload.content.write(body(request));
            String range = request.getFirstHeaderValue("Content-Range");
            if (upload.content.size() < Long.parseLong(range.substring(range.indexOf('/') + 1))) {
                return new MockLowLevelHttpResponse().setStatusCode(308)
                        .addHeader("Range", "bytes=0-" + (upload.content.size() - 1));
            }
            uploads.remove(url.getFirst("upload_id"));
            return json(store(upload.files, upload.metadata, upload.content.toByteArray()));
        }
        StoredFile file = path.startsWith(FILES + "/") ? files.get(path.substring(FILES.length() + 1)) : null;
        if (file == null) {
            return error(404, "File not found: " + path);
        }
        if (method.equals("DELETE")) {
            // Removes only this entry: files that list it among their parents stay stored, whereas
            // Drive also deletes the user's own descendants of a deleted folder.
            files.remove(file.metadata.getId());
            return new MockLowLevelHttpResponse().setStatusCode(204);
        }
        if (method.equals("GET") && "media".equals(url.getFirst("alt"))) {
            return new MockLowLevelHttpResponse().setContentType("application/octet-stream").setContent(file.content);
        }
        return json(file.metadata);
    }

    /**
     * Whether the file meets every clause of q, clauses joined by "and", each comparing mimeType,
     * trashed or parents with "=".
     */
    private static boolean matches(File file, String q) {
        if (q == null) {
            return true;
        }
        boolean all = true;
        for (String clause : q.split(" and ")) {
            String[] sides = clause.split("=", 2);
            if (sides.length < 2) {
                throw new IllegalArgumentException("Invalid query: " + clause);
            }
            String value = sides[1].trim().replaceAll("^'|'$", "");
            switch (sides[0].trim()) {
                case "mimeType":
                    all &= value.equals(file.getMimeType());
                    break;
                case "trashed":
                    // The file's trashed field is never read here, so 'false' matches every file
                    // and any other value matches none, unlike Drive, which compares the value
                    // with each file's flag.
                    all &= value.equals("false");
                    break;
                case "parents":
                    all &= file.getParents() != null && file.getParents().contains(value);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid query: " + clause);
            }
        }
        return all;
    }

    private static File store(Map<String, StoredFile> files, File metadata, byte[] content) {
        metadata.setId("file" + (++lastId));
        files.put(metadata.getId(), new StoredFile(metadata, content));
        return metadata;
    }

    private static File metadata(MockLowLevelHttpRequest request) throws IOException {
        return GsonFactory.getDefaultInstance().fromString(new String(body(request), StandardCharsets.UTF_8), File.class);
    }

    private static byte[] body(LowLevelHttpRequest request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.getStreamingContent() != null) {
            request.getStreamingContent().writeTo(out);
        }
        if (!"gzip".equals(request.getContentEncoding())) {
            return out.toByteArray();
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            return in.readAllBytes();
        }
    }

    private static LowLevelHttpResponse json(Object body) throws IOException {
        return new MockLowLevelHttpResponse().setContentType(Json.MEDIA_TYPE)
                .setContent(GsonFactory.getDefaultInstance().toString(body));
    }

    private static LowLevelHttpResponse error(int code, String message) throws IOException {
        return ((MockLowLevelHttpResponse) json(Map.of("error", Map.of("code", code, "message", message)))).setStatusCode(code);
    }
}
