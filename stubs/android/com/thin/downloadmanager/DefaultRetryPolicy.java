// Stand-in for the download manager library com.thin.downloadmanager, which no registry serves:
// how long to wait for the server and how often to try again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int timeoutMs = 10000;
    final int maxRetries = 1;
}
