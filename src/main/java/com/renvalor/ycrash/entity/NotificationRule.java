package com.renvalor.ycrash.entity;

public class NotificationRule {
}
