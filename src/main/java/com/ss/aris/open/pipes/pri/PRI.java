package com.ss.aris.open.pipes.pri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Pipe resource identifier: a script in the form head://body, where the body is either free text
 * (a URL, a file path) or "/"-separated pairs id=N, exe=..., act=..., keep=... with the values
 * URL-encoded, e.g. "pipe://id=2/exe=com.android.camera".
 */
public class PRI {

    public String head;
    private String body;
    private int id;
    private boolean hasId;
    private String executable;
    private String action;
    private String keep;

    public PRI(String head) {
        this.head = head;
    }

    public PRI(String head, String body) {
        this.head = head;
        this.body = body;
    }

    /**
     * Returns null for text that has no "head://" part.
     */
    public static PRI parse(String script) {
        if (script == null) return null;
        int index = script.indexOf("://");
        if (index <= 0) return null;
        String head = script.substring(0, index);
        if (!head.matches("[A-Za-z0-9._+-]+")) return null;

        PRI pri = new PRI(head);
        String rest = script.substring(index + 3);
        String[] segments = rest.split("/");
        boolean pairs = !rest.isEmpty();
        for (String segment : segments) {
            if (!segment.matches("(id|exe|act|keep)=.*")) {
                pairs = false;
                break;
            }
        }

        if (!pairs) {
            pri.body = rest;
            return pri;
        }

        for (String segment : segments) {
            String value = decode(segment.substring(segment.indexOf('=') + 1));
            if (segment.startsWith("id=")) {
                try {
                    pri.addId(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (segment.startsWith("exe=")) {
                pri.executable = value;
            } else if (segment.startsWith("act=")) {
                pri.action = value;
            } else {
                pri.keep = value;
            }
        }
        return pri;
    }

    public PRI addId(int id) {
        this.id = id;
        this.hasId = true;
        return this;
    }

    public PRI addExecutable(String executable) {
        this.executable = executable;
        return this;
    }

    public PRI addAction(String action) {
        this.action = action;
        return this;
    }

    public PRI addKeep(String keep) {
        this.keep = keep;
        return this;
    }

    public String getHead() {
        return head;
    }

    public int getId() {
        return id;
    }

    /**
     * The exe value; for a free-text PRI, its body.
     */
    public String getExecutable() {
        if (executable != null) return executable;
        return body != null ? body : "";
    }

    public String getAction() {
        return action;
    }

    public String getKeep() {
        return keep;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(head).append("://");
        if (body != null) sb.append(body);
        append(sb, hasId ? "id=" + id : null);
        append(sb, executable == null ? null : "exe=" + encode(executable));
        append(sb, action == null ? null : "act=" + encode(action));
        append(sb, keep == null ? null : "keep=" + encode(keep));
        return sb.toString();
    }

    private static void append(StringBuilder sb, String pair) {
        if (pair == null) return;
        if (sb.charAt(sb.length() - 1) != '/') sb.append('/');
        sb.append(pair);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
