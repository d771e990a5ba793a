// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (not available):
// a notification the SDK showed itself. The stand-in never shows one.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
