package com.ss.berris.saas;

import android.os.Handler;
import android.os.Looper;

import com.ss.common.DefaultApplication;

import java.io.IOException;

import cloudstore.CloudStore;
import indi.shinado.piping.saas.IProgressCallback;
import indi.shinado.piping.saas.ISFile;
import indi.shinado.piping.saas.ISucceedCallback;

/**
 * A file of the cloud object store: once saved, its URL is where the store keeps it. Progress and
 * the result are posted to the main thread, as a network client delivers them.
 */
public class LCFile implements ISFile {

    private String fileName;
    private byte[] data;
    private String url = "";

    public LCFile() {
    }

    @Override
    public void setup(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    @Override
    public void save(final ISucceedCallback succeedCallback, final IProgressCallback progressCallback) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            url = CloudStore.get(DefaultApplication.getInstance()).saveFile(fileName, data);
            final String saved = url;
            main.post(() -> {
                if (progressCallback != null) progressCallback.onProgress(100);
                if (succeedCallback != null) succeedCallback.onSucceed(saved);
            });
        } catch (IOException e) {
            final String reason = e.getMessage();
            main.post(() -> {
                if (succeedCallback != null) succeedCallback.onFail(reason);
            });
        }
    }

    @Override
    public String getUrl() {
        return url;
    }
}
