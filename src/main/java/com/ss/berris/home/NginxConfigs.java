/*
 * Holds two fixed multi-line texts and returns them verbatim, either through the static getters or
 * through the shared reader instance. Both texts are compile-time constants, so nothing is built
 * or parsed at run time.
 */
package com.ss.berris.home;

public final class NginxConfigs {
    /**
     * Instance-style access to the same two static texts, for callers that hold an object instead
     * of calling the static methods.
     */
    public final static class ConfigReader {
        public final String getNginxConfig() {
            return NginxConfigs.getNginxConfig();
        }

        public final String getShortConfig() {
            return NginxConfigs.getShortConfig();
        }

        /**
         * The private constructor leaves the static reader field below as the only instance.
         */
        private ConfigReader() {}
    }

    /**
     * A short three-line text; its first line matches the first line of the full text below.
     */
    private static final String shortConfig = "user www-data;\n" +
            " kkkkk\n" +
            " test test";

    /**
     * A full nginx configuration (global, events, http and two server blocks), followed by two
     * blank lines and a trailing "Boot complete. " line. It is one constant made of joined
     * literals, so tabs and newlines are kept exactly as written.
     */
    private static final String nginxConfig = "user www-data;\n" +
            "pid /run/nginx.pid;\n" +
            "worker_processes auto;\n" +
            "worker_rlimit_nofile 65535;\n" +
            "\n" +
            "events {\n" +
            "\tmulti_accept on;\n" +
            "\tworker_connections 65535;\n" +
            "}\n" +
            "\n" +
            "http {\n" +
            "\tcharset utf-8;\n" +
            "\tsendfile on;\n" +
            "\ttcp_nopush on;\n" +
            "\ttcp_nodelay on;\n" +
            "\tserver_tokens off;\n" +
            "\tlog_not_found off;\n" +
            "\ttypes_hash_max_size 2048;\n" +
            "\tclient_max_body_size 16M;\n" +
            "\n" +
            "\tinclude mime.types;\n" +
            "\tdefault_type application/octet-stream;\n" +
            "\n" +
            "\taccess_log /var/log/nginx/access.log;\n" +
            "\terror_log /var/log/nginx/error.log warn;\n" +
            "\n" +
            "\tssl_session_timeout 1d;\n" +
            "\tssl_session_cache shared:SSL:10m;\n" +
            "\tssl_session_tickets off;\n" +
            "\n" +
            "\tssl_dhparam /etc/nginx/dhparam.pem;\n" +
            "\n" +
            "\tssl_protocols TLSv1.2 TLSv1.3;\n" +
            "\tssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:\n" +
            "\n" +
            "\tssl_stapling on;\n" +
            "\tssl_stapling_verify on;\n" +
            "\tresolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4 208.67.222.222 208.67.220.220 valid=60s;\n" +
            "\tresolver_timeout 2s;\n" +
            "\n" +
            "\tinclude /etc/nginx/conf.d/*.conf;\n" +
            "\tinclude /etc/nginx/sites-enabled/*;\n" +
            "}\n" +
            "\n" +
            "server {\n" +
            "\tlisten 443 ssl http2;\n" +
            "\tlisten [::]:443 ssl http2;\n" +
            "\n" +
            "\tserver_name example.com;\n" +
            "\tset $base /var/www/example.com;\n" +
            "\troot $base/public;\n" +
            "\n" +
            "\treturn 301 https://example.com$request_uri;\n" +
            "}\n" +
            "\n" +
            "server {\n" +
            "\tlisten 80;\n" +
            "\tlisten [::]:80;\n" +
            "\n" +
            "\tserver_name .example.com;\n" +
            "\n" +
            "\tinclude nginxconfig.io/letsencrypt.conf;\n" +
            "\n" +
            "\tlocation / {\n" +
            "\t\treturn 301 https://example.com$request_uri;\n" +
            "\t}\n" +
            "}\n" +
            "\n" +
            "\n" +
            "Boot complete. ";

    /**
     * Made with the private constructor; every caller shares this one reader.
     */
    public static final ConfigReader reader = new ConfigReader();

    /**
     * Returns the same constant string on every call, never a copy.
     */
    public static final String getNginxConfig() {
        return nginxConfig;
    }

    public static final String getShortConfig() {
        return shortConfig;
    }
}
