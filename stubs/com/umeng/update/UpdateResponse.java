package com.umeng.update;

/** Stand-in for Umeng's update SDK (not served here): the details of an update; the stand-in offers none. */
public class UpdateResponse {
}
