/*
 * Downloads a URL into a file as a Chronos background operation. The caller sets the url,
 * optionally a target file, and an action, then runs the operation; the result comes back as a
 * FileLoader. run calls download, which makes a blocking OkHttp GET, rejects any non-success
 * status, and streams the body into the target file or a new temp file. The action is only stored
 * and read back, so the receiver of the result can tell what the file is for.
 */
package com.dradato.android.polydataclient.library.data;

import com.dradato.commons.http.HttpClientFactory;
import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a url into a file; the action says what the file is for
 */
public class FileTask extends ChronosOperation<File> {

    public enum FileAction {
        SAVE, WALLPAPER_SET, WALLPAPER_CORP
    }

    private File target;

    private String url;

    private FileAction action;

    /**
     * The file to write; null: a file of the task's own
     */
    public void setTarget(File target) {
        this.target = target;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAction(FileAction action) {
        this.action = action;
    }

    public FileAction getAction() {
        return action;
    }

    @Override
    public File run() {
        try {
            return download();
        } catch (IOException e) {
            // run cannot throw a checked IOException, so it is wrapped. The operation then ends
            // with that exception instead of a file.
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing is written when the server has no such file
     */
    private File download() throws IOException {
        try (Response response = HttpClientFactory.clientBuilder().build()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            // The status is checked before any file is created. A failed request therefore leaves
            // no empty temp file behind.
            if (!response.isSuccessful()) {
                throw new IOException("Status " + response.code() + " for " + url);
            }
            // A null suffix makes createTempFile use ".tmp", giving a name such as download123.tmp
            // in the default temp directory.
            File file = target != null ? target : File.createTempFile("download", null);
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                // writeAll drains the whole body. The sink's try block closes and flushes it
                // before the file is returned, so the caller always gets a complete file.
                sink.writeAll(response.body().source());
            }
            return file;
        }
    }

    @Override
    public Class<? extends ChronosOperationResult<File>> getResultClass() {
        return FileLoader.class;
    }

    public static final class FileLoader extends ChronosOperationResult<File> {

    }
}
