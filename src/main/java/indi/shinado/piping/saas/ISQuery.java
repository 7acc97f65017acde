package indi.shinado.piping.saas;

import java.util.Date;

/**
 * A query on one class of the cloud object store; each condition narrows it, and find delivers the
 * objects that meet them all.
 */
public interface ISQuery {

    /**
     * Each method returns a query, so conditions chain; nothing runs until find.
     */
    ISQuery equalTo(String key, Object value);

    ISQuery greaterThan(String key, Date date);

    ISQuery lessThan(String key, Date date);

    ISQuery orderByDescending(String key);

    ISQuery limit(int limit);

    void find(IFoundCallback callback);
}
