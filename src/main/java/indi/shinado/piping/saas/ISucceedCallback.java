package indi.shinado.piping.saas;

/**
 * Result of saving to the cloud object store: the saved object's id (or the file's URL), or the
 * reason it failed.
 */
public interface ISucceedCallback {

    /**
     * msg is the saved object's id or, for a file, its URL.
     */
    void onSucceed(String msg);

    void onFail(String msg);
}
