package com.tonyodev.fetch2;

// Stand-in for Fetch2's Priority.
public enum Priority {
    HIGH
}
