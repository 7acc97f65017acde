/*
 * Implements ISFile without storing anything: setup discards its arguments, and save never reports
 * progress, only failure.
 */
package app.file;

import indi.shinado.piping.saas.IProgressCallback;
import indi.shinado.piping.saas.ISFile;
import indi.shinado.piping.saas.ISucceedCallback;

/**
 * File that cannot be saved; saving always reports a failure.
 */
public final class UnsupportedFile implements ISFile {

    public UnsupportedFile() {
    }

    @Override
    public void save(ISucceedCallback succeedCallback, IProgressCallback progressCallback) {
        // With a null callback, save does nothing, so no caller learns of the failure.
        if (succeedCallback != null) {
            succeedCallback.onFail("use doger instead");
        }
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void setup(String fileName, byte[] data) {
    }
}
