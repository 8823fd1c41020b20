package com.renvalor.ycrash.entity.thread;

public class YCrashThreadResult {
}
