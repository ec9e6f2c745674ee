/*
 * Holds one mutable public static publisher identifier string.
 */
package com.lemon.publish;

public class Protocol {
public static String StrPublishID = "com.lemon.play.supertractor.huawei";
}
