package com.renvalor.ycrash.entity.heap;

public class YCrashHeapResult {
}
