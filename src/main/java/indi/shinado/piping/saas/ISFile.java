package indi.shinado.piping.saas;

/**
 * A file for the cloud object store: set up with a name and its bytes, then saved; once saved it
 * has a URL.
 */
public interface ISFile {

    /**
     * Call setup before save; getUrl has a value only once the file is saved.
     */
    void setup(String fileName, byte[] data);

    void save(ISucceedCallback succeedCallback, IProgressCallback progressCallback);

    String getUrl();
}
