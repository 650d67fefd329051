package com.tonyodev.fetch2;

// Stand-in for Fetch2's Fetch: MusicService only names the type.
public interface Fetch {
}
