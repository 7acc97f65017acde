package indi.shinado.piping.saas;

/**
 * Progress of a file upload, in percent.
 */
public interface IProgressCallback {

    /**
     * Passed to ISFile.save next to the callback that gets the file's URL.
     */
    void onProgress(int percent);
}
