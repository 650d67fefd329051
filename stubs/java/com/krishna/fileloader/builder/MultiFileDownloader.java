package com.krishna.fileloader.builder;

// Stand-in for fileloader's MultiFileDownloader: MusicService only names the type.
public class MultiFileDownloader {
}
