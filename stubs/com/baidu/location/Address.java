package com.baidu.location;

/** Stand-in for Baidu's location SDK (not served here): the address of a location. */
public class Address {
    public String address;
    public String province;
    public String district;
}
