package com.danikula.videocache;

import java.io.File;

// Replacement for videocache's CacheListener: told how much of a URL is cached (see HttpProxyCacheServer).
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
